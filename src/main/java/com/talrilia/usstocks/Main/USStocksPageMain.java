/*
 * Hosts the app's four bottom tabs and swaps a newly created fragment into one content container
 * whenever a tab is chosen. A tab index reaches showFragment in three ways: from the radio group
 * listener, from a "fragid" extra on the launching intent read in onResumeFragments, and from a
 * result of 100 passed back through onActivityResult and handled in onResume. showFragment first
 * recolours the tab icons through changeState and then replaces the content. For the fourth tab it
 * opens the login screen instead when no token is stored. A second back press within two seconds
 * finishes the activity.
 */
package com.talrilia.usstocks.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.Mine.FragmentMyInfo;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

public class USStocksPageMain extends USStocksBaseActivity {
    public static final String TAG = USStocksPageMain.class.getSimpleName();
    protected int defaultValue;
    /**
     * Set by onActivityResult. Only the value 100 has any effect: the next onResume switches to
     * the first tab and resets this field to 0.
     */
    private int m_nShowWhich = 0;
    private RadioButton m_rtnMarket,m_rtnGame,m_rtnSearch,m_rtnMy;
    private RadioGroup mGroup; // 底部tab组件
    private String fragid;
    private Fragment mFirstFragment;// 行情fragment
    private Fragment mSecondFragment;// 比赛fragment
    private Fragment mThirdFragment;// 发现fragment
    private Fragment mFourFragment;// 我的fragment
    /**
     * Static, so it is shared across the app. Every tab switch in this class clears it before
     * showing the new page.
     */
    public static boolean isrun = false;
    private LinearLayout linear;
    private ImageView start;
    private int recLen = 3;  
    Timer timer = new Timer();  
    @Override
	protected void onActivityResult(int requestcode, int resultcode, Intent intent){
		super.onActivityResult(requestcode, resultcode, intent);
		if(null != intent) {
			// The extra defaults to 0 when "result" is absent, so onResume then does nothing.
			m_nShowWhich = intent.getExtras().getInt("result", 0);
		}
	}

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.usstocks_page_main);
    }

    @Override
    protected void init() {


    }

    @Override
    protected void initView() {
        mGroup = (RadioGroup) findViewById(R.id.tab_group);
        m_rtnMarket = (RadioButton)findViewById(R.id.ap_main_radio_market);
        m_rtnGame = (RadioButton)findViewById(R.id.ap_main_radio_game);
        m_rtnSearch = (RadioButton)findViewById(R.id.ap_main_radio_search);
        m_rtnMy = (RadioButton)findViewById(R.id.ap_main_radio_my);
        
    }

    @Override
    protected void initViewData() {
        // The group is checked before radioClick attaches its listener, so this check fires no
        // callback. That is why the first page is shown explicitly on the next line.
        mGroup.check(R.id.ap_main_radio_market);//默认显示页面
        showFragment(0);
        radioClick();
    }

    @Override
    protected void initListener() {
    }
    @Override
	protected void onResume(){
		super.onResume();
		// When returning from a started activity, onActivityResult runs before onResume, so a
		// result of 100 is acted on during that same return.
		if(m_nShowWhich == 100) {
			m_nShowWhich = 0;
			showFragment(0);
		}
	}
    @Override
    protected void onResumeFragments(){
    	super.onResumeFragments();
    	// getIntent keeps returning the launching intent, so its "fragid" is applied again on
    	// every fragment resume, not just the first. "1" shows tab 0, "2" shows tab 1 and "4"
    	// shows tab 3. "3", any other string, null or empty leaves the current page alone.
    	Intent intent = getIntent();
		if(intent != null) {
			fragid = intent.getStringExtra("fragid");		    	
			if(!StringUtils.isEmpty(fragid)){
				if(fragid.equals("1")){
					isrun = false;
					showFragment(0);
				}else if(fragid.equals("2")){
					isrun = false;
					showFragment(1);
				}else if(fragid.equals("4")){
					isrun = false;
					showFragment(3);
				}
			}
		}
    	
    }
    /**
     * 页面底部tab监听
     */
    private void radioClick() {
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            /**
             * 底部tab切换监听
             */
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case clears isrun and maps its button to the index, 0 to 3, that
                // showFragment and changeState use. Unknown ids do nothing.
                switch (checkedId) {
                // 行情
                case R.id.ap_main_radio_market:
                	isrun = false;
                    showFragment(0);
                    break;
                // 比赛
                case R.id.ap_main_radio_game:
                	 isrun = false;
                     showFragment(1);
                    break;
                case R.id.ap_main_radio_search:
                	 isrun = false;
                    showFragment(2);
                    break;
                case R.id.ap_main_radio_my:
                	 isrun = false;
                	 showFragment(3);
                    break;
                default:
                    break;
                }
            }
        });
    }
    // 用于同步底部和内容的
    private void showFragment(int nID) {
        // Every call builds a new fragment instance rather than reusing the stored field, and
        // replace drops whatever the container held. changeState runs first, so the highlight
        // moves even when the content does not. Calls that do not come from the radio listener
        // change only icons and colours, never the RadioGroup's checked button.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        changeState(nID);
        switch(nID) {
            case 0:
                mFirstFragment = new FragmentMarket();
                transaction.replace(R.id.page_main_content, mFirstFragment);
                break;
            case 1:
                    mSecondFragment = new FragmentGame();
                    transaction.replace(R.id.page_main_content, mSecondFragment);
                break;
            case 2:
                mThirdFragment = new FragmentSearch();
                transaction.replace(R.id.page_main_content, mThirdFragment);
                break;
            case 3:
                // With no token, the login screen is started and the switch breaks. The
                // transaction then commits with no operations, so the old page stays while tab 3
                // is already highlighted.
                String id = ConfigOptions.getInstance().getToken(this);
                if(StringUtils.isEmpty(id)){
                	Intent intent = new Intent();
					intent.setClass(USStocksPageMain.this, LoginActivity.class);
					startActivity(intent);   
                	break;
                }else{
                    mFourFragment = new FragmentMyInfo();
                    transaction.replace(R.id.page_main_content, mFourFragment);
                    break;
                }

            default:
                break;
        }
        // Reached on every path, including the empty ones for the login redirect and unknown
        // indices.
        transaction.commit();
    }
    private void changeState(int nId){
    	
    	// For index n, the matching button gets its _click drawable and red text, and the other
    	// three get their plain drawable and the black colour. An index outside 0 to 3 changes
    	// nothing.
    	switch(nId) {
        case 0:
        	m_rtnMarket.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.hangqing_click,0,0);
        	m_rtnMarket.setTextColor(getResources().getColor(R.color.red));
        	m_rtnGame.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.bisai,0,0);
        	m_rtnGame.setTextColor(getResources().getColor(R.color.night_color_drgable_listview_black));
        	m_rtnSearch.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.faxian,0,0);
        	m_rtnSearch.setTextColor(getResources().getColor(R.color.night_color_drgable_listview_black));
        	m_rtnMy.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.person,0,0);
        	m_rtnMy.setTextColor(getResources().getColor(R.color.night_color_drgable_listview_black));
            break;
        case 1:
        	m_rtnGame.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.bisai_click,0,0);
        	m_rtnGame.setTextColor(getResources().getColor(R.color.red));
        	m_rtnMarket.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.hangqing,0,0);
        	m_rtnMarket.setTextColor(getResources().getColor(R.color.night_color_drgable_listview_black));
        	m_rtnSearch.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.faxian,0,0);
        	m_rtnSearch.setTextColor(getResources().getColor(R.color.night_color_drgable_listview_black));
        	m_rtnMy.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.person,0,0);
        	m_rtnMy.setTextColor(getResources().getColor(R.color.night_color_drgable_listview_black));
            break;
        case 2:
        	m_rtnSearch.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.faxian_click,0,0);
        	m_rtnSearch.setTextColor(getResources().getColor(R.color.red));
        	m_rtnMarket.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.hangqing,0,0);
        	m_rtnMarket.setTextColor(getResources().getColor(R.color.night_color_drgable_listview_black));
        	m_rtnGame.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.bisai,0,0);
        	m_rtnGame.setTextColor(getResources().getColor(R.color.night_color_drgable_listview_black));
        	m_rtnMy.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.person,0,0);
        	m_rtnMy.setTextColor(getResources().getColor(R.color.night_color_drgable_listview_black));
            break;
        case 3:
        	m_rtnMy.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.person_click,0,0);
        	m_rtnMy.setTextColor(getResources().getColor(R.color.red));
        	m_rtnMarket.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.hangqing,0,0);
        	m_rtnMarket.setTextColor(getResources().getColor(R.color.night_color_drgable_listview_black));
        	m_rtnGame.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.bisai,0,0);
        	m_rtnGame.setTextColor(getResources().getColor(R.color.night_color_drgable_listview_black));
        	m_rtnSearch.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.faxian,0,0);
        	m_rtnSearch.setTextColor(getResources().getColor(R.color.night_color_drgable_listview_black));
            break;
        default:
            break;
    }
    }
    // 隐藏所有Fragment
    private void hideFragments(FragmentTransaction transaction) {
        // Queues a hide for each tab fragment created so far and skips any that are still null.
        // The caller must commit the transaction.
        if(mFirstFragment != null) {
            transaction.hide(mFirstFragment);
        }
        if(mSecondFragment != null) {
        	transaction.hide(mSecondFragment);
            }
        if(mThirdFragment != null) {
            transaction.hide(mThirdFragment);
        }
        if(mFourFragment != null) {
            transaction.hide(mFourFragment);
        }
    }
    private boolean mIsExit = false;
	@Override
	protected boolean onBackKeyDown() {
		// The first press sets mIsExit and shows a prompt, and a second press while it is still
		// set finishes the activity. Example: presses at 0 ms and 1500 ms exit; presses at 0 ms
		// and 2500 ms only show the prompt twice.
		if(!mIsExit) {
			mIsExit = true;
			Toast.makeText(this, "再按一次退出美股", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			// The task runs on the Timer's own background thread and clears the flag after 2000
			// ms. Each first press creates a new Timer.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					mIsExit = false;
				}
			}, 2000);
		} else {
            finish();
		}
		return false;
	}
}
