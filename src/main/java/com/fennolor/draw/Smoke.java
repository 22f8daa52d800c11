/*
 * Resamples one integer channel between two rates by linear interpolation, taking one input sample
 * per call. ResampleInit must run first: it reduces both rates by their gcd into inStep and
 * outStep and seeds both held values. ResampleNextData then returns how many outputs it wrote to
 * vout. For 500 to 250 per second, successive calls return 1, 0, 1, 0, and because outStep is 1,
 * each output is the older held value.
 */
package com.fennolor.draw;

public class Smoke {
	int inputTime;
	int inStep;
	int stepProduct;
	int outStep;
	int outputTime;
	int rval;
	int currentValue;
	int previousValue;
	public int[] vout;
	int outputCount = 0;
	int inputIndex = 0;
	int inputLength = 0;

	public Smoke() {

		vout = new int[12];
		outputCount = 0;
		inputIndex = 0;
		inputLength = 0;
	}

	public int ResampleNextData(int newV) {
		outputCount = 0;
		inputIndex = 0;
		inputLength = 1;
		inputIndex = 0;
		while (inputIndex < inputLength) {
			// update input until input time >= output time
			while ((outputTime > inputTime) && (inputIndex < inputLength)) {
				previousValue = currentValue;
				currentValue = newV;
				inputIndex += 1;
				// Both clocks drop by stepProduct together once inputTime passes it. This keeps
				// them small without changing their difference.
				if (inputTime > stepProduct) {
					inputTime -= stepProduct;
					outputTime -= stepProduct;
				}
				inputTime += outStep;
			}
			if (inputIndex >= inputLength)
				break;
			vout[outputCount] = previousValue
					+ (currentValue - previousValue) * (outputTime % outStep) / outStep;
			outputCount += 1;
			outputTime += inStep;
		}
		return outputCount;
	}

	public void ResampleInit(int inV, int sampleRateIn, int sampleRateOut) {
		int gcdRate;

		gcdRate = gcd(sampleRateIn, sampleRateOut);

		inStep = sampleRateIn / gcdRate;
		outStep = sampleRateOut / gcdRate;
		stepProduct = inStep * outStep;

		inputTime = 0;
		outputTime = 0;

		currentValue = inV;
		previousValue = inV;
	}

	/**
	 * Both arguments must be positive. With a zero argument, b stays 0 after the swap, so a never
	 * equals b and the loop does not end.
	 */
	int gcd(int num1, int num2) {
		int a, b;
		a = num1;
		b = num2;
		while (a != b) {
			// The smaller is taken from the larger: gcd(500, 250) gives 250.
			if (a < b) {
				int temp = b;
				b = a;
				a = temp;
			}
			a = a - b;
		}
		return a;
	}

}
