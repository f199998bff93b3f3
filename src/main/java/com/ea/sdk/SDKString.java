package com.ea.sdk;

/**
 * A mutable string. append changes this string; concat returns a new one and leaves this one as
 * it is.
 */
public class SDKString
{
	/** The placeholder that replaceFirst puts its value in place of. */
	public static final String PLACEHOLDER = "%s";

	private char[] _chars;
	private int _length;
	private int _growth;

	public SDKString()
	{
		this(16, 1);
	}

	public SDKString(String s)
	{
		// s must not be null.
		this(s.length(), 1);
		append(s);
	}

	/** capacity: the initial room in characters; growth: how many characters the room grows by at least. */
	public SDKString(int capacity, int growth)
	{
		_chars = new char[Math.max(capacity, 1)];
		_growth = Math.max(growth, 1);
	}

	private void ensure(int size)
	{
		if (size > _chars.length)
		{
			// Grows to at least size, and otherwise by at least the growth and at least double: 16
			// chars with growth 1 that need 17 become 32.
			char[] c = new char[Math.max(size, _chars.length + Math.max(_growth, _chars.length))];
			System.arraycopy(_chars, 0, c, 0, _length);
			_chars = c;
		}
	}

	public SDKString append(String s)
	{
		ensure(_length + s.length());
		s.getChars(0, s.length(), _chars, _length);
		_length += s.length();
		return this;
	}

	public SDKString append(int i)
	{
		return append(String.valueOf(i));
	}

	public SDKString concat(String s)
	{
		return copy().append(s);
	}

	public SDKString concat(int i)
	{
		return copy().append(i);
	}

	public SDKString concat(SDKString s)
	{
		return copy().append(s.toString());
	}

	private SDKString copy()
	{
		// The copy gets 16 chars of spare room, so the append in concat usually needs no growth.
		SDKString c = new SDKString(_length + 16, _growth);
		System.arraycopy(_chars, 0, c._chars, 0, _length);
		c._length = _length;
		return c;
	}

	public int length()
	{
		return _length;
	}

	/** The character at i, or 0 past the end. */
	public char charAt(int i)
	{
		// Returns 0 instead of throwing, so callers may read past the end.
		return (i >= 0 && i < _length) ? _chars[i] : 0;
	}

	public void setLength(int n)
	{
		ensure(n);
		// Growing pads with 0 chars; shrinking just drops the tail.
		for (int i = _length; i < n; i++)
			_chars[i] = 0;
		_length = n;
	}

	/** Replaces the first PLACEHOLDER in this string with value, in place, and returns this string. */
	public SDKString replaceFirst(String value)
	{
		// Works from a String copy, because the appends below write into _chars, which holds the
		// source text.
		String s = toString();
		int at = s.indexOf(PLACEHOLDER);
		if (at >= 0)
		{
			_length = 0;
			append(s.substring(0, at)).append(value).append(s.substring(at + PLACEHOLDER.length()));
		}
		return this;
	}

	/** Replaces the whole text, keeping this object. */
	void set(String s)
	{
		_length = 0;
		append(s);
	}

	public String toString()
	{
		return new String(_chars, 0, _length);
	}
}
