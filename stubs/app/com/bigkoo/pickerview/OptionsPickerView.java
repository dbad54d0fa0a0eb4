// Stand-in for the pickerview library's OptionsPickerView (not served by Maven Central): a dialog
// with up to three NumberPicker columns and an OK button that reports the chosen positions.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its dialog from the platform's AlertDialog and NumberPicker, where the pickerview library
 * lays out wheel views of its own in a pop-up. Each show() makes fresh columns (three if items3 is
 * set, else two if items2 is set, else one). With linkage, moving column 1 or 2 refills the
 * columns after it. OK reports 0 for any column not shown.
 */
public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2, int options3);
	}

	private Context context;
	private ArrayList<T> items1;
	private ArrayList<ArrayList<T>> items2;
	private ArrayList<ArrayList<ArrayList<T>>> items3;
	private boolean linkage;
	private int[] selected = new int[3];
	private boolean[] cyclic = new boolean[3];
	private OnOptionsSelectListener listener;
	private NumberPicker[] pickers = new NumberPicker[3];

	public OptionsPickerView(Context context) {
		this.context = context;
	}

	public void setPicker(ArrayList<T> options1Items) {
		setPicker(options1Items, null, null, false);
	}

	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
		setPicker(options1Items, options2Items, null, linkage);
	}

	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
			ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
		this.items1 = options1Items;
		this.items2 = options2Items;
		this.items3 = options3Items;
		this.linkage = linkage;
	}

	public void setSelectOptions(int option1) {
		setSelectOptions(option1, 0, 0);
	}

	public void setSelectOptions(int option1, int option2) {
		setSelectOptions(option1, option2, 0);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		selected[0] = option1;
		selected[1] = option2;
		selected[2] = option3;
	}

	public void setCyclic(boolean cyclic) {
		setCyclic(cyclic, cyclic, cyclic);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		cyclic[0] = cyclic1;
		cyclic[1] = cyclic2;
		cyclic[2] = cyclic3;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		int columns = items3 != null ? 3 : items2 != null ? 2 : 1;
		for (int i = 0; i < columns; i++) {
			pickers[i] = new NumberPicker(context);
			pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			layout.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		fill(0, items1, selected[0]);
		refreshColumns(selected[1], selected[2]);
		for (int i = 0; i < columns - 1; i++) {
			pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					refreshColumns(pickers[1].getValue(), pickers[2] == null ? 0 : pickers[2].getValue());
				}
			});
		}
		new AlertDialog.Builder(context).setView(layout)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onOptionsSelect(value(0), value(1), value(2));
						}
					}
				}).show();
	}

	private int value(int column) {
		return pickers[column] == null ? 0 : pickers[column].getValue();
	}

	/** Fills columns 2 and 3 from the rows that the columns before them point at (row 0 when not linked). */
	private void refreshColumns(int option2, int option3) {
		if (pickers[1] == null) {
			return;
		}
		int row1 = linkage ? pickers[0].getValue() : 0;
		fill(1, row(items2, row1), option2);
		if (pickers[2] != null) {
			int row2 = linkage ? pickers[1].getValue() : 0;
			fill(2, row(row(items3, row1), row2), option3);
		}
	}

	private static <E> E row(List<E> rows, int index) {
		return rows == null || rows.isEmpty() ? null : rows.get(Math.min(index, rows.size() - 1));
	}

	private void fill(int column, List<T> items, int select) {
		NumberPicker picker = pickers[column];
		int size = items == null ? 0 : items.size();
		String[] values = new String[Math.max(size, 1)];
		for (int i = 0; i < values.length; i++) {
			values[i] = i < size ? String.valueOf(items.get(i)) : "";
		}
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setValue(Math.max(0, Math.min(select, values.length - 1)));
		picker.setWrapSelectorWheel(cyclic[column]);
	}
}
