package goodluck;

import java.util.Random;

public class BitUtils
{
	/**
	 * Extracts bits from a non-negative bitmask. Right-shifts to least
	 * significant bit.
	 * 
	 * @param data
	 *            bits to extract.
	 * @param mask
	 *            may be zero.
	 */
	public static final int extractBits(final int data, final int mask)
	{
		// Masked bits are shifted down to bit 0. For example, data 0xB5 with mask 0xF0 gives 0xB.
		int masked = data & mask;
		// A zero or negative mask skips the shift, so the masked value is returned unshifted.
		if(mask > 0)
		{
			int shift = 0;

			// For a positive mask this always stops at its lowest set bit, which lies within bits
			// 0 to 30.
			while((mask & powersOfTwo[shift]) == 0)
			{
				shift++;
			}

			return masked >> shift;
		}
		else
		{
			return masked;
		}
	}
	
	/**
	 * Longs keep 2 to the 31st positive; 32 entries cover bits 0 to 31.
	 */
	public static final long[] powersOfTwo = new long[32];

	public static final Random random = new Random();

	static
	{
		powersOfTwo[0] = 1;
		for(int i = 1; i < powersOfTwo.length; i++)
		{
			powersOfTwo[i] = powersOfTwo[i - 1] * 2;
		}
	}
}
