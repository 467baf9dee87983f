package utils;

import android.widget.CheckBox;
import android.widget.RadioButton;

import com.galvetia.wztrq.R;

import widget.FlowLayout;

public class RedundancyUtil {

	private static boolean haveHalf(double value) {
		boolean result = false;
		int temp2 = (int) value;
		double temp3 = value - temp2;
		if (temp3 != 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 选择Button
	 */
	public static void changeRadioButton(FlowLayout radioGroup, int index) {
		int temp2 = radioGroup.getChildCount();
		for (int h = 0; h < temp2; h++) {
			RadioButton localRadioButton = (RadioButton) radioGroup
					.getChildAt(h);
			if (h != index) {
				localRadioButton.setChecked(false);
				localRadioButton.setBackgroundResource(R.drawable.circle_white_stroke_theme_color);
			} else {
				localRadioButton.setChecked(true);
				localRadioButton.setBackgroundResource(R.drawable.circle_theme_color);
			}
		}
	}

	/**
	 * 选择Button
	 */
	public static void changeCheckBox(FlowLayout radioGroup, int index) {
		int temp2 = radioGroup.getChildCount();
		for (int h = 0; h < temp2; h++) {
			CheckBox localRadioButton = (CheckBox) radioGroup
					.getChildAt(h);
			if (h != index) {
				localRadioButton.setChecked(false);
				localRadioButton.setBackgroundResource(R.drawable.circle_white_stroke_theme_color);
			} else {
				localRadioButton.setChecked(true);
				localRadioButton.setBackgroundResource(R.drawable.circle_theme_color);
			}
		}
	}

}
