/*
 * Builds the emoji panel: a ViewPager with one EmojiconGridFragment per row of CODE_POINTS, a tab
 * per page labelled with the page's first emoji, and a backspace key. Tab clicks move the pager,
 * and page changes recolour the tabs, so both paths end in selectTab. The static input and
 * backspace helpers take the text field as an argument and hold no fragment state. onAttach casts
 * the activity to OnEmojiconBackspaceClickedListener, so an activity without it makes attaching
 * throw ClassCastException.
 */
package com.talrilia.usstocks.View.Emo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilia.usstocks.R;
import com.talrilia.usstocks.View.Emo.emoji.Emojicon;

/**
 * 表情面板: pages of emojis (people, nature, objects, places, symbols) with a tab per page and a
 * backspace key. Taps on an emoji go to the activity through
 * EmojiconGridFragment.OnEmojiconClickedListener, taps on backspace through
 * OnEmojiconBackspaceClickedListener; the activity implements both and passes its text field to
 * input and backspace.
 */
public class EmojiconsFragment extends Fragment {

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	/**
	 * Each inner array is one page, in the order of TAB_IDS; onCreateView labels tab i with
	 * CODE_POINTS[i][0], so there must be at least as many pages as tabs and no page may be empty.
	 */
	private static final int[][] CODE_POINTS = {
			// people
			{ 0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A,
					0x1F60D, 0x1F618, 0x1F61C, 0x1F622, 0x1F62D, 0x1F620, 0x1F44D, 0x1F44E, 0x1F44F },
			// nature
			{ 0x1F436, 0x1F431, 0x1F42D, 0x1F430, 0x1F43B, 0x1F437, 0x1F338, 0x1F339, 0x1F333, 0x1F31E },
			// objects
			{ 0x1F381, 0x1F388, 0x1F389, 0x1F4B0, 0x1F4C8, 0x1F4C9, 0x1F4F1, 0x1F4BB, 0x1F514, 0x1F3C6 },
			// places
			{ 0x1F697, 0x1F695, 0x1F68C, 0x1F680, 0x1F6A2, 0x1F3E0, 0x1F3E6, 0x1F3EB },
			// symbols
			{ 0x2764, 0x1F494, 0x2705, 0x274C, 0x2753, 0x2757, 0x1F4AF, 0x1F197 } };

	private static final int[] TAB_IDS = { R.id.emojis_tab_0_people, R.id.emojis_tab_1_nature,
			R.id.emojis_tab_2_objects, R.id.emojis_tab_3_cars, R.id.emojis_tab_4_punctuation };

	/**
	 * Opaque light grey behind the selected tab; the other tabs are transparent.
	 */
	private static final int TAB_SELECTED_COLOR = 0xFFD0D0D0;

	private OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;
	private TextView[] mTabs = new TextView[TAB_IDS.length];

	/**
	 * Inserts the emoji at the text field's cursor, replacing any selected text.
	 */
	public static void input(EditText editText, Emojicon emojicon) {
		String emoji = emojicon.getEmoji();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		// A negative selection start means the field has no cursor, so the emoji is added at the
		// end.
		if (start < 0) {
			editText.append(emoji);
		} else {
			// Start and end are ordered first because a selection dragged backwards has its start
			// after its end.
			editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji, 0, emoji.length());
		}
	}

	/**
	 * Deletes the selected text, or else the character before the cursor.
	 */
	public static void backspace(EditText editText) {
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		// A backward selection is ordered before deleting; a cursor at 0 with no selection deletes
		// nothing.
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
		} else if (start > 0) {
			// Stepping back one code point removes an emoji above U+FFFF, stored as a surrogate
			// pair of two chars, as a whole and not just its second half.
			text.delete(Character.offsetByCodePoints(text, start, -1), start);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.emojicons, container, false);
		final ViewPager pager = (ViewPager) view.findViewById(R.id.emojis_pager);
		// getChildFragmentManager nests the pages under this fragment; FragmentPagerAdapter calls
		// getItem only for pages it has not created yet, and each call builds that page's Emojicon
		// array from its code points.
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				int[] codePoints = CODE_POINTS[position];
				Emojicon[] emojicons = new Emojicon[codePoints.length];
				for (int i = 0; i < codePoints.length; i++) {
					emojicons[i] = Emojicon.fromCodePoint(codePoints[i]);
				}
				return EmojiconGridFragment.newInstance(emojicons);
			}

			@Override
			public int getCount() {
				return CODE_POINTS.length;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});

		for (int i = 0; i < TAB_IDS.length; i++) {
			final int page = i;
			mTabs[i] = (TextView) view.findViewById(TAB_IDS[i]);
			// Character.toChars gives one or two chars for the code point, so the tab shows the
			// page's first emoji.
			mTabs[i].setText(new String(Character.toChars(CODE_POINTS[i][0])));
			mTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the page actually changes, onPageSelected fires and recolours the tabs.
					pager.setCurrentItem(page);
				}
			});
		}
		// The pager starts on page 0 without firing onPageSelected, so the first tab is
		// highlighted here.
		selectTab(0);

		view.findViewById(R.id.emojis_backspace).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
			}
		});
		return view;
	}

	/**
	 * Only called after onCreateView has filled mTabs; before that its entries are null.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setBackgroundColor(i == position ? TAB_SELECTED_COLOR : Color.TRANSPARENT);
		}
	}
}
