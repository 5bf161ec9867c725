/*
 * Lists rated items as rows with a name, a star RatingBar and a text describing the rating. When
 * mSymbol is 2 users rate each row: every change is rounded to whole stars, stored by item XMID in
 * mIdToScore, and matched against the item's XJLIST bands to set the text and store the band ID in
 * mIdToID; callers read both maps through getScores and getId. Otherwise each row shows its stored
 * PJXJ rating and band text read-only.
 */
package com.wellano.chat.carfriend_bus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.signin.bean.StarChildbean;
import com.wellano.chat.carfriend_bus.signin.bean.StarPJbean;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class StarAdapter extends BaseAdapter {
	private List<StarPJbean> data;
	private Context context;
	private int mSymbol;
	private LayoutInflater inflator;
	/**
	 * Both maps outlive row recycling, so scores survive scrolling and getView restores them from
	 * here.
	 */
	private HashMap<String, Integer> mIdToScore = new HashMap<String, Integer>();
	private HashMap<String, String> mIdToID = new HashMap<String, String>();

	public StarAdapter(Context context, List<StarPJbean> data,
					   int mEvaluateOrNot) {
		this.context = context;
		this.data = data;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSymbol = mEvaluateOrNot;
	}

	public HashMap<String, Integer> getScores() {
		return mIdToScore;
	}

	public HashMap<String, String> getId() {
		return mIdToID;
	}

	public void setData(List<StarPJbean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {

		// Needs a non-null list.
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StarViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflator.inflate(R.layout.star_item, null);
			viewHolder = new StarViewHolder();
			viewHolder.textViewMsg = (TextView) convertView
					.findViewById(R.id.star_textview);

			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.evaluat_star2);
			viewHolder.textEvaluate = (TextView) convertView
					.findViewById(R.id.text_evaluate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StarViewHolder) convertView.getTag();
		}

		// 2: the items can still be rated; otherwise the stored rating is shown read-only
		if (mSymbol == 2) {
			StarPJbean starPJbean1 = data.get(position);
			if (starPJbean1 != null) {
				viewHolder.textViewMsg.setText(starPJbean1.XMNAME);
			}

			// The old listener is detached first so resetting to 0 does not record a score for the
			// item this recycled row showed before.
			viewHolder.ratingBar.setOnRatingBarChangeListener(null);
			viewHolder.ratingBar.setRating(0);
			viewHolder.textEvaluate.setText("");
			MyOnRatingBarChangeListener listener = new MyOnRatingBarChangeListener(
					viewHolder.textEvaluate, position);
			viewHolder.ratingBar.setOnRatingBarChangeListener(listener);
			Integer score = starPJbean1 != null ? mIdToScore.get(starPJbean1.XMID) : null;
			if (score != null) {
				// Replays the stored score through the listener so the stars and band text match
				// it, as if the user had chosen it.
				listener.onRatingChanged(viewHolder.ratingBar, score, false);
			}

		} else {
			StarPJbean starPJbean1 = data.get(position);

			if (starPJbean1 != null) {
				viewHolder.textViewMsg.setText(starPJbean1.XMNAME);
			}

			// PJXJ must be a whole-number string; Integer.valueOf throws on anything else.
			if (!TextUtils.isEmpty(starPJbean1.PJXJ)) {
				viewHolder.ratingBar.setRating(Integer
						.valueOf(starPJbean1.PJXJ));
			}
			// Indicator mode ignores touches, so the shown rating can't be changed.
			viewHolder.ratingBar.setIsIndicator(true);
			// If several bands contain the rating, the last one in XJLIST sets the text.
			for (int i = 0; i < data.get(position).XJLIST.size(); i++) {
				if (!TextUtils.isEmpty(starPJbean1.PJXJ)
						&& isIn(Integer.valueOf(starPJbean1.PJXJ), data.get(position).XJLIST.get(i))) {
					viewHolder.textEvaluate.setText(data.get(position).XJLIST.get(i).getPJXJDESCRIBE());

				}
			}
			viewHolder.textEvaluate.setEnabled(false);

		}
		return convertView;
	}

	/**
	 * Bounds are inclusive: with PJXJTYPE "3" and PJXJTYPEEND "5", ratings 3, 4 and 5 match. Equal
	 * bounds match only that value, and non-numeric bounds make parseInt throw.
	 */
	private boolean isIn(int i, StarChildbean starChildbean) {
		Log.e("TAG", "isIn: =======" + starChildbean.getPJXJTYPE() +",,,,,"+starChildbean.getPJXJTYPEEND());
		int typestart = Integer.parseInt(starChildbean.getPJXJTYPE());
		int typeend = Integer.parseInt(starChildbean.getPJXJTYPEEND());
		if(typestart == typeend) {
			if(i == typestart) {
				return true;
			} else {
				return  false;
			}
		} else if(typestart != typeend) {
			return typestart <= i && i <= typeend;
		}

		return false;
	}

	public static class StarViewHolder {
		TextView textViewMsg;
		RatingBar ratingBar;
		TextView textEvaluate;
	}

	/**
	 * Tied to one position and its StarPJbean, taken when getView creates it, so a recycled row
	 * gets a new listener on each bind.
	 */
	class MyOnRatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {
		private TextView textView;
		private int position;
		StarPJbean starPJbean;

		public MyOnRatingBarChangeListener(TextView textView, int position) {
			this.textView = textView;
			this.position = position;
			starPJbean = data.get(position);
		}

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
									boolean fromUser) {
			// Rounds half up to whole stars: 3.5 becomes 4 and 2.4 becomes 2, and the bar is then
			// set to that whole value.
			BigDecimal b = new BigDecimal(rating);
			Number n = b.setScale(0, BigDecimal.ROUND_HALF_UP);
			Log.d("ratingBar", "onRatingChanged: "+n);
				ratingBar.setRating(n.intValue());

				mIdToScore.put(starPJbean.XMID, n.intValue());
			// The band loop keeps the last match, so overlapping bands leave the later band's text
			// and ID.
			for (int i = 0; i < data.get(position).XJLIST.size(); i++) {
				if (isIn(n.intValue(), data.get(position).XJLIST.get(i))) {
					textView.setText(data.get(position).XJLIST.get(i).getPJXJDESCRIBE());
					mIdToID.put(starPJbean.XMID, data.get(position).XJLIST.get(i).getID());
					Log.e("TAG", "onRatingChanged: -----" + data.get(position).XJLIST.get(i).getID());

				}
			}
		}
	}
}
