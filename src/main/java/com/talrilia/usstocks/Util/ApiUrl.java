/*
 * Holds the fixed addresses the app uses for its server calls, as string constants on one class.
 * Most trading, account, forum, game and article requests share one base address plus
 * "/?_usstocks=ajax&action=" and an action name that picks the server operation. Quote,
 * minute-line and global index data come from separate hosts that no base constant here feeds.
 * Each final constant is built only from literals and other constants, so it is a compile-time
 * constant that Java copies into calling classes, and changing a value here needs those classes
 * recompiled too.
 */
package com.talrilia.usstocks.Util;

/**
 * Has only static fields, so callers read values as ApiUrl.NAME without creating an instance.
 */
public class ApiUrl {
	
	/**
	 * No constant in this class is chosen by this flag; every URL below is fixed when the class is
	 * compiled.
	 */
	public static final boolean DEBUG = true;
	/**
	 * Base for most endpoints below; changing it moves every constant built from RELEASE_URL, but
	 * not the quote hosts or the fixed-host constants further down.
	 */
	public static final String RELEASE_URL = "https://www.stockgame.example";
	public static final String DEVELOP_URL = "http://192.168.2.222/app0825";
	public static final String TEST_URL = "http://192.168.2.222/app0825";
	
	/**
	 * Only non-final field, so it can be reassigned at run time; no constant below is built from
	 * it, so a new value reaches only code that reads HTTP_SERVER itself.
	 */
	public static String HTTP_SERVER  = "http://192.168.2.222/app0825";
	
	/**
	 * Most action URLs end in "&" so a caller appends parameters directly, e.g. BUY_STOCKS +
	 * "key=value" gives RELEASE_URL + "/?_usstocks=ajax&action=buy&key=value"; adding another "&"
	 * first would leave an empty pair in the query.
	 */
	public static final String BUY_STOCKS = RELEASE_URL+"/?_usstocks=ajax&action=buy&";
	public static final String SELL_STOCKS = RELEASE_URL+"/?_usstocks=ajax&action=sell&";
	public static final String ENTRUST_RECORDS = RELEASE_URL+"/?_usstocks=ajax&action=entrust_record&";
	public static final String MONEY_RECORDS = RELEASE_URL+"/?_usstocks=ajax&action=money_record&";
	public static final String TODAY_DELEGATE = RELEASE_URL+"/?_usstocks=ajax&action=trading_data&";
	/**
	 * Unlike most entries this ends without "&", so any parameters need a leading "&", as in
	 * MYINFO + "&key=value".
	 */
	public static final String MYINFO = RELEASE_URL+"//?_usstocks=ajax&action=portrait";
	public static final String STOP_LOSS = RELEASE_URL+"/?_usstocks=ajax&action=stop_loss&";
	 public static final String CANCELLATIONS = RELEASE_URL+"/?_usstocks=ajax&action=cancellations&";
	public static final String ATTENTION = RELEASE_URL+"/?_usstocks=ajax&action=attention&";
	 public static final String STOCKS_SEARCH = RELEASE_URL+"/?_usstocks=ajax&action=stock_query&";
	 public static final String MYSTOCKS = RELEASE_URL+"/?_usstocks=ajax&action=nickname&";
	 public static final String MYSTOCKS_EDIT = RELEASE_URL+"/?_usstocks=ajax&action=optional_edit&";
	 public static final String BUY_SELLINFO = RELEASE_URL+"/?_usstocks=ajax&action=buy_sell_information&";
	 public static final String MYPROPS = RELEASE_URL+"/?_usstocks=ajax&action=my_prop&";
	 public static final String USE_PROPS = RELEASE_URL+"/?_usstocks=ajax&action=use_props&";
	 public static final String EXCHANGEMYPROP = RELEASE_URL+"/?_usstocks=ajax&action=exchange&";
	 public static final String MYACCOUNT = RELEASE_URL+"/?_usstocks=ajax&action=account&";
	 public static final String GETUSERINFO = RELEASE_URL+"/?_usstocks=ajax&action=getuserinfo&";
	 public static final String FINANCE_BRIEF = RELEASE_URL+"/?_usstocks=ajax&action=brief&";
	 public static final String FINANCE_SUBDETAILS = RELEASE_URL+"/?_usstocks=ajax&action=details_subset&";
	 public static final String FINANCE_ETF_BRIEF = RELEASE_URL+"/?_usstocks=ajax&action=etf_brief&";
	 public static final String CHOOSE_MYSTOCKS = RELEASE_URL+"/?_usstocks=ajax&action=optional&";
	 public static final String UPLOADMYSTOCKS = RELEASE_URL+"/?_usstocks=ajax&action=batch_upload&";
	 public static final String MINUS_STOCKS = RELEASE_URL+"/?_usstocks=ajax&action=melt_sell&";
	 public static final String ADD_STOCKS = RELEASE_URL+"/?_usstocks=ajax&action=melt_buy&";
	 public static final String SHAKE = RELEASE_URL+"/?_usstocks=ajax&action=shake&";
	 public static final String FIND_EMALL = RELEASE_URL+"/?_usstocks=ajax&action=goods&";
	 public static final String GOODORDER = RELEASE_URL+"/?_usstocks=ajax&action=goods_order&";
	 /**
	  * Quote URLs sit on their own host and do not follow RELEASE_URL; this one has no query yet,
	  * so a caller starts its parameters with "?".
	  */
	 public static final String BASE_URL = "http://quotes.stockapi.example/usa/sortlist";//动态行情
	 public static final String REFRESH_MYSTOCKSDATA = "http://quotes.stockapi.example/usa/quotelist";
	 /**
	  * Bare base with a trailing slash, for callers that add their own path and query.
	  */
	 public static final String BASE_URL_URLS = RELEASE_URL+"/";//订阅
	 public static final String BASE_URL_PlateId = RELEASE_URL+"/?_usstocks=ajax&action=optional_list&";//自选股的plateID
	 public static final String BASE_URL_URL = "";
	 public static final String TRANSACTIONDETAILS = RELEASE_URL+"/?_usstocks=ajax&action=deal_detail&";//成交明细
	 /**
	  * Already carries a full query, so it is used as is; appending more parameters needs a
	  * leading "&".
	  */
	 public static final String GETNEWMESSAGECOUNT = "http://quotes.stockapi.example/usa/sortlist?block=788&title=15&direction=0&start=0&number=20&column=code,name,price,UpDownRate,Speed,UpDown";
	 /**
	  * Fixed host, not derived from RELEASE_URL or HTTP_SERVER, so changing either base leaves it
	  * untouched; it ends in "&" for login parameters.
	  */
	 public static final String BASE
	 				    = "http://192.168.2.52/app0825/login.html?task=user.login&";
	 public static final String BASE_Reguist
					    = "http://192.168.2.52/app0825";
	 /**
	  * Same login path and task as BASE, but on RELEASE_URL.
	  */
	 public static final String GETLOGIN = RELEASE_URL+"/login.html?task=user.login&";
	 public static final String GetREGIEST = RELEASE_URL+"//reg.html?task=registration.register&";
	 /**
	  * The comment and message actions below share one form and differ only in the action name, so
	  * each takes its parameters straight after the trailing "&".
	  */
	 public static final String GETCOMMENTLIST = RELEASE_URL+"/?_usstocks=ajax&action=getcommentlist&";//查询所有评论列表getForumCommentList
	 public static final String SAVECOMMENT = RELEASE_URL+"/?_usstocks=ajax&action=savecomment&";//保存评论  
	 public static final String GETCOMMENTDETAIL = RELEASE_URL+"/?_usstocks=ajax&action=getcommentdetail&";//查询评论详情 
	 public static final String GETCOMMENTLISTBYUID = RELEASE_URL+"/?_usstocks=ajax&action=getcommentlistbyuid&";//查询评论列表
	 public static final String SAVEMESSAGE = RELEASE_URL+"/?_usstocks=ajax&action=savemessage&";//保存留言
	 public static final String GETMESSAGELIST = RELEASE_URL+"/?_usstocks=ajax&action=getmessagelist&";//查询自己收到的留言列表
	 public static final String GETMESSAGEDETAILBYTO = RELEASE_URL+"/?_usstocks=ajax&action=getmessagedetailbytouid&";//查询某个留言详情
	 public static final String GETMESSAGEDETAIL = RELEASE_URL+"/?_usstocks=ajax&action=getmessagedetail&";//查询自己发送留言详情
	 public static final String GETMYCOMMENTLIST = RELEASE_URL+"/?_usstocks=ajax&action=getmycommentlist&";//查询自己发的评论列表
	 public static final String GETNEWS = RELEASE_URL+"/?_usstocks=ajax&action=get_news&";//文章列表
	 public static final String GETNEWSCONENT = RELEASE_URL+"/?_usstocks=ajax&action=get_news_conent&";//文章内容
	 public static final String GETVERSION = RELEASE_URL+"/?_usstocks=ajax&action=getversion&";//检查版本
	 public static final String LUCKYDRAW = RELEASE_URL+"/?_usstocks=ajax&action=luckydraw&";
	 public static final String RANDOWCODE = RELEASE_URL+"/?_usstocks=ajax&action=random_code&";
	 public static final String LUCKYDRAWDATA = RELEASE_URL+"/?_usstocks=ajax&action=luckydraw_data&";
	 public static final String LUCKYDRAWSUBMIT = RELEASE_URL+"/?_usstocks=ajax&action=luckydraw_submit&";
	 /**
	  * Same action as bas further down, but on RELEASE_URL.
	  */
	 public static final String SMSVERIFICATIONCODE = RELEASE_URL+"//?_usstocks=ajax&action=mkey&";
	 public static final String CHECKREG = RELEASE_URL+"//?_usstocks=ajax&action=checkreg&";
	 public static final String RESETPWD = RELEASE_URL+"/?_usstocks=ajax&action=resetpwd&";
	 public static final String CHANGENEWPWD = RELEASE_URL+"/?_usstocks=ajax&action=changenewpwd&";
	 /**
	  * Global index quotes from another separate host; no query is included, so a caller begins
	  * with "?".
	  */
	 public static final String GetDJSDATAS = "http://global.quotes.example/global_index/quotelist";
	 public static final String SUGGEST = RELEASE_URL+"/?_usstocks=ajax&action=suggest&";
	 public static final String TASKLIST = RELEASE_URL+"/?_usstocks=ajax&action=task_list&";
	 /**
	  * Ends without "&", like MYINFO, so parameters need a leading "&".
	  */
	 public static final String SHAREWXCIRCLE = RELEASE_URL+"/?_usstocks=ajax&action=share_friend";
	 public static final String STOCKNEW = RELEASE_URL+"/?_usstocks=ajax&action=stock_news&";//股票新闻
	 public static final String SSOLOGIN = RELEASE_URL+"/?_usstocks=ajax&action=ssologin&";//SSO登录
	 public static final String PARTCIPATING = RELEASE_URL+"/?_usstocks=ajax&action=participating&";//男女性活动参与人数
	 public static final String PRIZECORRECT = RELEASE_URL+"/?_usstocks=ajax&action=prize_correct&";//答案
	 public static final String CORRECTSUBMIT = RELEASE_URL+"/?_usstocks=ajax&action=correct_submit&";//问题提交
	 public static final String DETECTIONCORRECT = RELEASE_URL+"/?_usstocks=ajax&action=detection_correct&";//答案和用户选择对比
	 public static final String MOILEGENDER = RELEASE_URL+"/?_usstocks=ajax&action=mobile_gender&";//提交男女
	 public static final String GETREARDS = RELEASE_URL+"/?_usstocks=ajax&action=get_rewards&";//领取奖励
	 public static final String KLINE_FHPX = RELEASE_URL+"/?_usstocks=ajax&action=mgfhsj&";//除权除息
	 /**
	  * Minute-line data on the quote host with no query, so a caller begins with "?".
	  */
	 public static final String USSTOCKS_MINUTELINE = "http://quotes.stockapi.example/usa/minute";//分时线数据
	  /**
	   * ba and bas, like BASE, use the fixed host rather than RELEASE_URL; ba has the same
	   * registration task as GetREGIEST.
	   */
	  public static final String ba = "http://192.168.2.52/app0825/reg.html?task=registration.register&";//注册地址
	  public static final String bas = "http://192.168.2.52/app0825?_usstocks=ajax&action=mkey&";
	  public static final String SCHOOLINFOLIST = RELEASE_URL+"/?_usstocks=ajax&action=school_info_list&";//美股学堂文章列表
	  public static final String SCHOOLINFOLISTINFO = RELEASE_URL+"/?_usstocks=ajax&action=school_info_detail&";//美股学堂文章内容
	  //创建比赛
	  public static final String CREATEGAME = RELEASE_URL+"/?_usstocks=ajax&action=create_game&";
	  //比赛列表
	  public static final String GAME_LIST = RELEASE_URL+"/?_usstocks=ajax&action=game_list&";
	  //搜索比赛
	  public static final String SEARCH_MYCOMPETITION = RELEASE_URL+"/?_usstocks=ajax&action=search_game&";
	  //我的比赛详情
	  public static final String MY_GAMELIST = RELEASE_URL+"/?_usstocks=ajax&action=my_game&";
	  //个人信息
	  public static final String PERSONALDATA = RELEASE_URL+"/?_usstocks=ajax&action=personal_data&";
	  //热门板块
	  public static final String HOT_PLATESTOCKS = RELEASE_URL+"/?_usstocks=ajax&action=hot_plate&";
	  //个人收益曲线
	  public static final String PERSONAL_CURVE = RELEASE_URL+"/?_usstocks=ajax&action=curve&";
	  //比赛还没开始时的详情之我的赛况
	  public static final String NOSTARTCOMPETITION = RELEASE_URL+"/?_usstocks=ajax&action=start_countdown&";
	  //比赛中
	  public static final String GAMEINFORMATION = RELEASE_URL+"/?_usstocks=ajax&action=game_information&";
	  
	  
	  //ETF信息
	  public static final String GETEFTINFO = RELEASE_URL + "/?_usstocks=ajax&action=details&";
	  /**
	   * Plain page path with no query, meant to be opened as a page rather than given action
	   * parameters.
	   */
	  public static final String About = RELEASE_URL + "/usstocks-aboutus";
	  /**
	   * Ends with "&" like most action URLs, so parameters are appended directly.
	   */
	  public static final String UPDATEPREFINE = RELEASE_URL + "/?_usstocks=ajax&action=updateprefine&";//选择答案
}
