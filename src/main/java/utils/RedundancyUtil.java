/*
 * Applies single-selection styling to a FlowLayout of RadioButton or CheckBox children. The child
 * at the given index is checked with the filled theme background, and all others are unchecked
 * with the outlined one.
 */
package utils;

import android.widget.CheckBox;
import android.widget.RadioButton;

import com.galvetia.wztrq.R;

import widget.FlowLayout;

public class RedundancyUtil {

	/**
	 * True when the value has any fractional part: 2.5 gives true and 3.0 gives false. The int
	 * cast truncates toward zero, so -1.5 also gives true.
	 */
	private static boolean haveHalf(double value) {
		boolean result = false;
		int wholePart = (int) value;
		double fraction = value - wholePart;
		if (fraction != 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 选择Button
	 */
	public static void changeRadioButton(FlowLayout radioGroup, int index) {
		// Every child must be a RadioButton or the cast throws. An index outside 0..childCount-1
		// leaves every button unchecked.
		int childCount = radioGroup.getChildCount();
		for (int h = 0; h < childCount; h++) {
			RadioButton radioButton = (RadioButton) radioGroup
					.getChildAt(h);
			if (h != index) {
				radioButton.setChecked(false);
				radioButton.setBackgroundResource(R.drawable.circle_white_stroke_theme_color);
			} else {
				radioButton.setChecked(true);
				radioButton.setBackgroundResource(R.drawable.circle_theme_color);
			}
		}
	}

	/**
	 * 选择Button
	 */
	public static void changeCheckBox(FlowLayout radioGroup, int index) {
		// The same as changeRadioButton, but every child must be a CheckBox.
		int childCount = radioGroup.getChildCount();
		for (int h = 0; h < childCount; h++) {
			CheckBox checkBox = (CheckBox) radioGroup
					.getChildAt(h);
			if (h != index) {
				checkBox.setChecked(false);
				checkBox.setBackgroundResource(R.drawable.circle_white_stroke_theme_color);
			} else {
				checkBox.setChecked(true);
				checkBox.setBackgroundResource(R.drawable.circle_theme_color);
			}
		}
	}

}
