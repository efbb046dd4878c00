/*
 * A LinearLayout that holds the face grid built by FaceUtil. Each tap passes the tapped position
 * to FaceUtil.insertFace, against whichever EditText setEdt bound last.
 */
package com.fentetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fentetix.utility.FaceUtil;

/** The faces panel: a tap inserts the face's code at the bound edit box's cursor. */
public class FaceLayout extends LinearLayout {

	private EditText mEdt;

	public FaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		GridView grid = FaceUtil.buildFaceGrid(context);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps before setEdt, or after it is given null, do nothing.
				if (mEdt != null) {
					FaceUtil.insertFace(mEdt, position);
				}
			}
		});
		// The grid is added in the constructor, before any children inflated from XML, so those
		// children follow it.
		addView(grid, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setEdt(EditText edt) {
		mEdt = edt;
	}
}
