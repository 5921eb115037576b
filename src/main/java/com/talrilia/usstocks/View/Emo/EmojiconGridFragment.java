/*
 * Shows one page of emojis in a grid and reports taps to the hosting activity. newInstance stores
 * the emoji array in the arguments bundle as a Serializable, and onCreateView reads it back to
 * fill the grid. onAttach casts the activity to the click listener, so an activity that does not
 * implement OnEmojiconClickedListener makes attaching throw ClassCastException.
 */
package com.talrilia.usstocks.View.Emo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talrilia.usstocks.R;
import com.talrilia.usstocks.View.Emo.emoji.Emojicon;

/**
 * One page of the emoji panel: a grid of emojis; a tap is reported to the activity, which must
 * implement OnEmojiconClickedListener.
 */
public class EmojiconGridFragment extends Fragment {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	private static final String ARG_EMOJICONS = "emojicons";

	private OnEmojiconClickedListener mOnEmojiconClickedListener;

	public static EmojiconGridFragment newInstance(Emojicon[] emojicons) {
		EmojiconGridFragment fragment = new EmojiconGridFragment();
		Bundle args = new Bundle();
		// Arguments, unlike constructor fields, are kept when the system recreates the fragment;
		// Emojicon is Serializable so the array fits in the bundle.
		args.putSerializable(ARG_EMOJICONS, emojicons);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mOnEmojiconClickedListener = (OnEmojiconClickedListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.emojicon_grid, container, false);
		final Emojicon[] emojicons = (Emojicon[]) getArguments().getSerializable(ARG_EMOJICONS);
		GridView gridView = (GridView) view.findViewById(R.id.Emoji_GridView);
		gridView.setAdapter(new ArrayAdapter<Emojicon>(getActivity(), R.layout.emojicon_item, R.id.emojicon_icon, emojicons) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = super.getView(position, convertView, parent);
				((TextView) item.findViewById(R.id.emojicon_icon)).setText(getItem(position).getEmoji());
				return item;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes the same array the adapter shows, so it maps straight to
				// the tapped emoji.
				mOnEmojiconClickedListener.onEmojiconClicked(emojicons[position]);
			}
		});
		return view;
	}
}
