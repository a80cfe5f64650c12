/*
 * CompoundButton with just the two constructors, so checking, toggling on click and drawing all
 * come from the base class.
 */
package cn.talbenia.shanjian_v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮，点击切换选中状态
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
