/*
 * Binds a list of game-ranking entries to rows that show a nickname, an avatar, a percentage
 * return coloured by its sign and a rank badge, and opens a user's homepage when the avatar is
 * tapped. The constructor sets up the shared ImageLoader singleton and the display options once.
 * getView then reuses the GameInfoViewHolder kept in each row's tag. The list field is overwritten
 * on every getView call, so it only ever holds the entry bound last.
 */
package com.talrilia.usstocks.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrilia.usstocks.Mine.MineHomepageActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.ViewHolder.GameInfoViewHolder;
import com.talrilia.usstocks.Vo.GameInfoList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class GameInfoAdapter extends BaseAdapter{
    private List<GameInfoList> gameInfoLists;
    private Activity activity;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Scratch reference to the entry currently being bound in getView; it is not a per-row value.
     */
    private GameInfoList list;
    /**
     * The pattern keeps exactly two decimals, so -3.456 becomes "-3.46" and 0.5 becomes "0.50".
     */
    private DecimalFormat fnum;
    @SuppressWarnings("deprecation")
    public GameInfoAdapter(Activity activity, List<GameInfoList> gameInfoLists) {
        this.activity = activity;
        this.gameInfoLists=gameInfoLists;

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                activity).build();
        ImageLoader.getInstance().init(config);
        // Images load after a 1000 ms delay, are downsampled by powers of two and decoded as
        // RGB_565. new Handler() binds to the calling thread's Looper, so this constructor must
        // run on a thread that has one, such as the UI thread.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .delayBeforeLoading(1000)
                .cacheInMemory(false)  
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)  
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0))  
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .handler(new Handler()).build();
		
        imageLoader = ImageLoader.getInstance();
        fnum = new DecimalFormat("##0.00");  
    }
    @Override
    public int getCount() {
        return gameInfoLists.size();
    }

    @Override
    public Object getItem(int position) {
        return gameInfoLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	GameInfoViewHolder holder;
    	// A fresh row gets its holder stored as the tag, and a recycled row reads the holder back
    	// instead of looking up its views again.
    	if(convertView==null){
    		convertView = View.inflate(activity, R.layout.game_info_listview_item, null);
    		holder = new GameInfoViewHolder(convertView);
    		convertView.setTag(holder); 
    	}else{
    		holder = (GameInfoViewHolder) convertView.getTag(); 
    	}
		list = gameInfoLists.get(position);
    	// Stores the row position on the rank view, overwriting any position left there by the
    	// row's previous item.
    	holder.getImageView_cup().setTag(position);
        holder.getTextView_name().setText(list.getNickname());
        // The empty-string prefix turns the profile value into a String URI for the loader.
        imageLoader.displayImage(""+list.getProfile_value(),holder.getImageView_to(), options);
        // A negative return is shown green, zero black and positive red, each formatted by fnum
        // with a trailing percent sign.
        if(list.getCompetition_benefits()<0){
        	holder.getTextView5().setText(fnum.format(list.getCompetition_benefits())+"%");
        	holder.getTextView5().setTextColor(activity.getResources().getColor(R.color.green));
        }else if(list.getCompetition_benefits()==0){
        	holder.getTextView5().setText(fnum.format(list.getCompetition_benefits())+"%");
        	holder.getTextView5().setTextColor(activity.getResources().getColor(R.color.black));
        }else if(list.getCompetition_benefits()>0){
        	holder.getTextView5().setText(fnum.format(list.getCompetition_benefits())+"%");
        	holder.getTextView5().setTextColor(activity.getResources().getColor(R.color.red_zhuceng));
        }
        // Ranking is zero-based: values 0 to 2 get a trophy drawable with no text, and any other
        // value shows its number instead.
        switch (list.getRanking()) {
		case 0:
			holder.getImageView_cup().setBackgroundResource(R.drawable.bisai_1);
			// Clears any rank number left from a recycled row that showed a lower place.
			holder.getImageView_cup().setText("");
			break;
		case 1:
			holder.getImageView_cup().setBackgroundResource(R.drawable.bisai_2);
			holder.getImageView_cup().setText("");
			break;
		case 2:
			holder.getImageView_cup().setBackgroundResource(R.drawable.bisai_3);
			holder.getImageView_cup().setText("");
			break;
		default:
			// Ranking 3 is shown as "4"; the background is removed so a trophy from a recycled row
			// does not remain.
			holder.getImageView_cup().setText((list.getRanking()+1)+"");
			holder.getImageView_cup().setBackgroundResource(0);
			break;
		}
        // The listener is set again on every bind, and it captures the final position, so a
        // recycled row opens its current entry.
        holder.getImageView_to().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uids = ConfigOptions.getInstance()
    					.getUserid(activity);
				Intent intent2 = new Intent();
				// The uid is passed as an Integer extra taken from the entry at the captured
				// position.
				intent2.putExtra("uid", Integer.valueOf(gameInfoLists.get(position).getUid()));
				// flag 1 is only added when the tapped entry's uid equals the signed-in user id
				// from ConfigOptions.
				if(gameInfoLists.get(position).getUid().equals(uids)){
					intent2.putExtra("flag", 1);
				}
				intent2.setClass(activity, MineHomepageActivity.class);
				activity.startActivity(intent2);
			}
		});
        return convertView;
    }

}
