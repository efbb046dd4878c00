/*
 * Draws face codes in text as images and lets the member pick faces to insert. CODES and IMAGES
 * are parallel arrays: the code at index i is drawn with the image at index i in both the grid and
 * the text, so the two arrays must grow together. getTextView marks every code in a text with an
 * image span, insertFace adds a code at the cursor and redraws, and the popup's grid feeds
 * insertFace.
 */
package com.fentetix.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentetix.jiawo.R;

/** Faces: codes such as [bq] in the text, shown as their images. */
public class FaceUtil {

	static final String[] CODES = { "[bq]", "[dk]", "[gx]", "[hx]", "[jy]", "[ng]", "[pmy]", "[sh]", "[ss]", "[xx]", "[yw]" };

	static final int[] IMAGES = { R.drawable.ic_mms_bq, R.drawable.ic_mms_dk, R.drawable.ic_mms_gx,
			R.drawable.ic_mms_hx, R.drawable.ic_mms_jy, R.drawable.ic_mms_ng, R.drawable.ic_mms_pmy,
			R.drawable.ic_mms_sh, R.drawable.ic_mms_ss, R.drawable.ic_mms_xx, R.drawable.ic_mms_yw };

	/** Shows text (the view's own when null) with each face code drawn as its image, at scale times the text size. */
	public static TextView getTextView(Context context, TextView view, String text, float scale) {
		// With null text the view's current text is taken as a plain string, so earlier image
		// spans are rebuilt from the codes rather than kept.
		CharSequence source = text == null ? view.getText().toString() : text;
		SpannableString spannable = new SpannableString(source);
		// Images are square, scale times the text size: a 30 px text at scale 1 gives 30 by 30.
		int size = (int) (view.getTextSize() * scale);
		String str = source.toString();
		for (int i = 0; i < CODES.length; i++) {
			// Finds every occurrence, not just the first: in "[bq]hi[bq]" the spans cover 0 to 4
			// and 6 to 10. The search resumes after each match, so matches of one code never
			// overlap.
			for (int at = str.indexOf(CODES[i]); at >= 0; at = str.indexOf(CODES[i], at + CODES[i].length())) {
				Drawable drawable = context.getResources().getDrawable(IMAGES[i]);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), at, at + CODES[i].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		view.setText(spannable);
		return view;
	}

	/** Inserts the face at position's code at the cursor. */
	public static void insertFace(EditText edt, int position) {
		// A selection start of -1, with no cursor, becomes 0, so the code goes to the front.
		int start = Math.max(edt.getSelectionStart(), 0);
		edt.getText().insert(start, CODES[position]);
		getTextView(edt.getContext(), edt, null, 1f);
		// The cursor moves past the inserted code: from 3, a four-character code puts it at 7.
		edt.setSelection(start + CODES[position].length());
	}

	public static GridView buildFaceGrid(final Context context) {
		GridView grid = new GridView(context);
		// Six columns; a grid position is the index into CODES and IMAGES.
		grid.setNumColumns(6);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return CODES.length;
			}

			@Override
			public Object getItem(int position) {
				return CODES[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = new ImageView(context);
				image.setImageResource(IMAGES[position]);
				return image;
			}
		});
		return grid;
	}

	/** A popup of the faces that inserts into edt. */
	public static PopupWindow getFacePopupWindow(Context context, final EditText edt) {
		GridView grid = buildFaceGrid(context);
		// Focusable, so the popup takes touches and closes on a touch outside it.
		final PopupWindow popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				insertFace(edt, position);
				// Each pick inserts one face and closes the popup.
				popup.dismiss();
			}
		});
		popup.setOutsideTouchable(true);
		return popup;
	}
}
