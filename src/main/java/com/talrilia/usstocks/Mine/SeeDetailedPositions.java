/*
 * Hosts two pages in a ViewPager, PositionsDetailsFragment and TradingHistoryFragment, under a
 * pair of tab labels with a sliding cursor image. onCreate does all setup in order: it finds views
 * and sizes the cursor, attaches the fragments, then computes the cursor's centering offset and
 * applies it as an image matrix. Page changes, whether from swiping or from tapping a label, move
 * the cursor with a TranslateAnimation and recolor the labels, so the selected tab shows in red.
 * The base-class setup hooks are left empty.
 */
package com.talrilia.usstocks.Mine;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.usstocks.Adapter.MyFragmentPagerAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;

import java.util.ArrayList;

/**
 * 查看持仓明细
 */
@SuppressWarnings("deprecation")
public class SeeDetailedPositions extends USStocksBaseActivity implements View.OnClickListener {


    /**
     * Screen width in pixels, used to make the cursor view half the screen wide.
     */
    private int width;
    private ImageView af_market_tv_bank;
    private ViewPager pager;
    private ImageView m_ivCursor;
    /**
     * Pixel width of the cursor bitmap; together with offset it gives the distance the cursor
     * moves per tab.
     */
    private int bmpW;
    private int offset = 0;
    /**
     * Index of the tab the cursor currently sits under; onPageSelected uses it as the animation's
     * start.
     */
    private int currIndex = 0;
    private TextView m_tvMystocks, m_tvUSstocks;
    private Matrix matrix;
    private ArrayList<Fragment> mViews;
    private PositionsDetailsFragment privateLetter;
    private TradingHistoryFragment reviewFragment;
    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.seedetailedpositions);
        initView1();
        initFragment();
        matrix = initImageDate();
        InitImageView();

    }

    @Override
    protected void create(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }


    @Override
    protected void initViewData() {

    }

    @Override
    protected void initListener() {

    }

    private void initView1() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Layout is set before the fragments load, and the cursor is sized here as one tab width
        // (half the screen) by 4 pixels.
        width = wm.getDefaultDisplay().getWidth();
        af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
        af_market_tv_bank.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.contacts_viewpage);
        m_ivCursor = (ImageView) findViewById(R.id.contacts_iv_cursor);
        ViewGroup.LayoutParams para = m_ivCursor.getLayoutParams();
        para.width = width / 2;
        para.height = 4;
        m_ivCursor.setLayoutParams(para);
        m_tvMystocks = (TextView) findViewById(R.id.market_tv_mystocks);
        m_tvMystocks.setOnClickListener(this);
        m_tvUSstocks = (TextView) findViewById(R.id.market_tv_usstocks);
        m_tvUSstocks.setOnClickListener(this);
        // Starts with the first label highlighted to match page 0.
        setTextViewColors(0);
    }

    // 初始化ImageView
    private void InitImageView() {
        m_ivCursor.setImageMatrix(matrix);
    }

    // 动画效果游标位置设定
    private Matrix initImageDate() {
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.hangqing_tab_click).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centers the bitmap within one half-screen tab. Example: a 1080-pixel screen and a
        // 200-pixel bitmap give (540 - 200) / 2 = 170.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        return matrix;
    }

    private void initFragment() {
        privateLetter = new PositionsDetailsFragment();
        reviewFragment = new TradingHistoryFragment();

        mViews = new ArrayList<Fragment>();
        mViews.add(privateLetter);
        mViews.add(reviewFragment);

        pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mViews));
        pager.setCurrentItem(0);
        // With only two pages, a limit of 1 keeps both fragments alive when switching.
        pager.setOffscreenPageLimit(1);
        pager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            // One tab's stride is offset * 2 + bmpW, which equals half the screen. In the example
            // above, 170 * 2 + 200 = 540, so moving from page 0 to page 1 slides the cursor from 0
            // to 540.
            int one = offset * 2 + bmpW;
            animation = new TranslateAnimation(currIndex * one, one * arg0, 0, 0);
            // Updated after the animation is built, so the next page change starts from this
            // page's position.
            currIndex = arg0;
            // The animation does not move the view itself, so fill-after is needed to keep the
            // cursor drawn at its end position.
            animation.setFillAfter(true);
            m_ivCursor.startAnimation(animation);
            setTextViewColors(arg0);
        }

    }

    private void setTextViewColors(int flog) {
        // Index 2 greys both labels, and any other value leaves the colors as they are.
        switch (flog) {
            case 0:
            	m_tvMystocks.setTextColor(getResources().getColor(R.color.red));
            	m_tvUSstocks.setTextColor(getResources().getColor(R.color.market_black));
                break;
            case 1:
            	m_tvMystocks.setTextColor(getResources().getColor(R.color.market_black));
            	m_tvUSstocks.setTextColor(getResources().getColor(R.color.red));
                break;
            case 2:
            	m_tvMystocks.setTextColor(getResources().getColor(R.color.market_black));
            	m_tvUSstocks.setTextColor(getResources().getColor(R.color.market_black));
                break;

            default:
                break;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.af_market_tv_bank: {
                finish();
                break;
            }
            case R.id.market_tv_mystocks: {
                setTextViewColors(0);
                // setCurrentItem also triggers onPageSelected when the page actually changes,
                // which moves the cursor and sets the same colors again.
                pager.setCurrentItem(0);
                break;
            }

            case R.id.market_tv_usstocks: {
                setTextViewColors(1);
                pager.setCurrentItem(1);
                break;
            }
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        // The back key closes the activity directly.
        finish();
        return true;
    }


}
