/*
 * Holds the tuning constants of a scoring model and turns a line clear into points and into a
 * signed delta. computeScore blends baseValue, which adds an entry from bonusTable picked by
 * combo, with linearValue, weighting the linear part more as fall speed and level rise, then
 * scales the result by pieces placed. computeDelta derives a separate value that falls as clear
 * grows and rises with combo. write and the DataReader constructor handle the fields in one fixed
 * order, so the two must be changed together.
 */
package unnamed;

import java.io.IOException;

public final class Balance implements Writable {
	private float lowLimit = 60, highSpeed = 300, minSpeed = 50, maxSpeed = 500,
			speedWeight = 0.08f, decayScale = 1.95f, decayShift = 2,
			decayDivisor = 1.6f, decayExponent = 1.6f, decayOffset = 1,
			decayFactor = 0.1f, zeroValue = -0.39f, bonusOffset = 1,
			bonusScale = 1;
	private int[] bonusTable = { 0, 0, 1, 1, 1, 2, 2, 3, 5, 7, 9, 11 };
	private float slopeA = 1.2f, slopeOffset = 0, slopeB = 1, baseRate = 1.6f,
			mixRatio = 0.55f;

	public float getBaseRate() {
		return baseRate;
	}

	public float getMixRatio() {
		return mixRatio;
	}

	public void write(Writer writer) throws IOException {
		writer.writeFloat(lowLimit);
		writer.writeFloat(highSpeed);
		writer.writeFloat(minSpeed);
		writer.writeFloat(maxSpeed);
		writer.writeFloat(speedWeight);
		writer.writeFloat(decayScale);
		writer.writeFloat(decayShift);
		writer.writeFloat(decayDivisor);
		writer.writeFloat(decayExponent);
		writer.writeFloat(decayOffset);
		writer.writeFloat(decayFactor);
		writer.writeFloat(zeroValue);
		writer.writeFloat(bonusOffset);
		writer.writeFloat(bonusScale);
		writer.writeIntArray(bonusTable);
		writer.writeFloat(slopeA);
		writer.writeFloat(slopeOffset);
		writer.writeFloat(slopeB);
		writer.writeFloat(baseRate);
		writer.writeFloat(mixRatio);
	}

	public Balance() {
	}

	// blends the table-based and the linear score by speed and level
	public int computeScore(int clear, int combo, double fallSpeed, int level,
			int piecesPlaced) {
		if (clear == 0) {
			return 0;
		}
		// Each ramp is clamped to 0..1 before summing and the sum is clamped again, so speed or
		// level alone can reach full weight. With defaults, fallSpeed 180 gives (180-60)/240 = 0.5
		// and level 95 gives (95-50)/450 = 0.1, so baseWeight is 0.6.
		float baseWeight = MathUtil
				.clampFloat(
						MathUtil.clampFloat(
								((float) fallSpeed - lowLimit)
										/ (highSpeed - lowLimit),
								0, 1)
								+ MathUtil.clampFloat(
										(level - minSpeed)
												/ (maxSpeed - minSpeed),
										0, 1),
						0, 1);
		float result = baseValue(clear, combo) * (1 - baseWeight)
				+ linearValue(clear, combo) * baseWeight;
		// The multiplier is 1 at one piece and grows by speedWeight per piece, capped at 2
		// (reached from 14 pieces with defaults); zero or negative counts leave the score
		// unscaled.
		if (piecesPlaced > 0) {
			result *= Math.min(
					piecesPlaced * speedWeight + (1 - speedWeight), 2);
		}
		return Math.round(result);
	}

	private float linearValue(int clear, int combo) {
		if (clear == 0) {
			return 0;
		}
		return clear * slopeA + (combo - slopeOffset) * slopeB;
	}

	public float computeDelta(int clear, int combo, double gravityLevel) {
		if (combo == 0) {
			return zeroValue;
		}
		// Example with defaults: clear 1, combo 2 gives 1.95 * (4 / 1.6 / 2) - 0.1 = 2.3375; clear
		// 0 makes the power term 0, so the divisor is decayOffset alone.
		return decayScale
				* ((combo + decayShift) / decayDivisor
						/ ((float) Math.pow(clear, decayExponent) + decayOffset))
				- clear * decayFactor;
	}

	private float baseValue(int clear, int combo) {
		if (clear == 0) {
			return 0;
		}
		// A combo past the table's end reuses its last entry. Example: clear 2, combo 4 gives 1 +
		// bonusTable[4] = 2, while linearValue gives 2*1.2 + 4 = 6.4; at weight 0.6 computeScore
		// rounds 0.8 + 3.84 to 5.
		return (clear - bonusOffset) * bonusScale
				+ bonusTable[Math.min(combo, bonusTable.length - 1)];
	}

	public Balance(DataReader reader) throws IOException {
		lowLimit = reader.readFloat();
		highSpeed = reader.readFloat();
		minSpeed = reader.readFloat();
		maxSpeed = reader.readFloat();
		speedWeight = reader.readFloat();
		decayScale = reader.readFloat();
		decayShift = reader.readFloat();
		decayDivisor = reader.readFloat();
		decayExponent = reader.readFloat();
		decayOffset = reader.readFloat();
		decayFactor = reader.readFloat();
		zeroValue = reader.readFloat();
		bonusOffset = reader.readFloat();
		bonusScale = reader.readFloat();
		bonusTable = reader.readIntArray();
		slopeA = reader.readFloat();
		slopeOffset = reader.readFloat();
		slopeB = reader.readFloat();
		baseRate = reader.readFloat();
		mixRatio = reader.readFloat();
	}
}
