/*
 * Wraps one SQLite database file holding the app's watch list of stocks and its stock search
 * history, and converts table rows to and from ETFdate and Stock_SearchItem objects. A shared
 * instance comes from getInstance(Context). open() must run before any other method, because each
 * one reads or writes through the db field that open() fills and close() clears back to null.
 * Watch-list rows are added one at a time, replaced all at once, price-updated or deleted by stock
 * id. Search-history rows are added, looked up by id, read in full, flagged or cleared. The nested
 * open helper creates the tables on first use and rebuilds them when the version changes.
 */
package com.talrilia.usstocks.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrilia.usstocks.Vo.ETFdate;
import com.talrilia.usstocks.Vo.Stock_SearchItem;

import java.util.ArrayList;
import java.util.List;

public class DbHelper {

	private static final String TAG = "DbHelper";
	/**
	 * Kept only so that open() can build the open helper on this context.
	 */
	private Context context;
	/**
	 * Null until open() runs and again after close(); every data method uses it without a null
	 * check.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper dbOpenHelper;
	private static final int DB_VERSION = 1;
	private static DbHelper instance = null;
	// 数据库文件名
	private static final String DB_NAME = "TALRILIA.MEIGU.db";
	// 表名
	private static final String TABLE_MYSTOCKS = "mystocks_data";
	private static final String TABLE_SEARCHHISTORY = "searchhistory_data";
	private static final String KEY_ID = "_id";
	private static final String MYSTOCKS_BLOCKID = "mystocks_blockid";
	private static final String MYSTOCKS_ID = "mystocks_id";
	private static final String MYSTOCKS_NAME = "mystocks_name";
	private static final String MYSTOCKS_CODE = "mystocks_code";
	private static final String MYSTOCKS_NOWPRICE = "mystocks_np";
	private static final String MYSTOCKS_UDRATE = "mystocks_uprate";
	private static final String MYSTOCKS_SEC_CODE = "mystocks_sec_code";

	private static final String SEARCHHISTORY_NAME = "searchhistory_name";
	private static final String SEARCHHISTORY_CODE = "searchhistory_code";
	private static final String SEARCHHISTORY_TYPE = "searchhistory_type";
	private static final String SEARCHHISTORY_ID = "searchhistory_id";
	private static final String SEARCHHISTORY_OPTIONAL = "searchhistory_optional";

	private static final String CITY_TABLE = "CityData";
	private static final String COUNTRY_TABLE = "CountryData";
	private static final String COUNCITY_ = "CounCityVersion";

	private static final String COUNTRY_ID = "country_id";
	private static final String CITY_ID = "city_id";
	private static final String COUNTRY_COUNTRY = "country";
	private static final String CITY_CITY = "city";
	private static final String CITY_ENGLISH = "english";
	private static final String COUNTRY_NAME = "name";
	private static final String COUNTRY_CITY_VERSION = "version";
	/**
	 * Projection for watch-list reads. _id is left out, so the distinct query in getMYSTOCKS
	 * merges rows that are equal in all seven of these columns.
	 */
	private final String[] MyStocksColumns = { MYSTOCKS_BLOCKID, MYSTOCKS_ID,
			MYSTOCKS_NAME, MYSTOCKS_CODE, MYSTOCKS_NOWPRICE, MYSTOCKS_UDRATE,
			MYSTOCKS_SEC_CODE };
	private final String[] SEARCHHISTORY_Columns = { SEARCHHISTORY_NAME,
			SEARCHHISTORY_CODE, SEARCHHISTORY_TYPE, SEARCHHISTORY_ID,
			SEARCHHISTORY_OPTIONAL };

	/**
	 * An instance built here directly is separate from the shared one and has its own db field,
	 * which needs its own open().
	 */
	public DbHelper(Context context) {
		this.context = context;
	}

	/**
	 * The Context passed on the first call is kept for the life of the process; later calls ignore
	 * their argument.
	 */
	public static synchronized DbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbHelper(context);
		}
		return instance;
	}

	/**
	 * Returns null until getInstance(Context) has run at least once.
	 */
	public static DbHelper getInstance() {
		return instance;
	}

	/**
	 * 以读写方式打开数据库，失败时以只读方式打开
	 * 
	 * @throws SQLiteException
	 */
	public void open() throws SQLiteException {
		// Each call builds a new helper, so calling open() twice replaces the earlier helper and
		// handle without closing them.
		dbOpenHelper = new DBOpenHelper(context, DB_NAME, null, DB_VERSION);
		try {
			// Getting a handle creates the file and runs onCreate when the database does not exist
			// yet.
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = dbOpenHelper.getReadableDatabase();
		}
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		if (db != null) {
			db.close();
			// Because the field is cleared, any later call needs a new open() first.
			db = null;
		}
	}

	// 插入一条自选股数据
	public void InsertMyStocks(ETFdate comm) {
		ContentValues commValues = new ContentValues();
		// A null item writes nothing. _id comes from autoincrement, and no duplicate check is
		// made, so adding a stock that is already present gives it a second row; IsInMyChooseList
		// can tell whether the stock is there.
		if (comm != null) {
			commValues.put(MYSTOCKS_BLOCKID, comm.getPlate_id());
			commValues.put(MYSTOCKS_ID, comm.getStock_id());
			commValues.put(MYSTOCKS_NAME, comm.getName());
			commValues.put(MYSTOCKS_CODE, comm.getCode());
			commValues.put(MYSTOCKS_NOWPRICE, comm.getPrice());
			commValues.put(MYSTOCKS_UDRATE, comm.getUpdownrate());
			commValues.put(MYSTOCKS_SEC_CODE, comm.getSecure_code());
			db.insert(TABLE_MYSTOCKS, null, commValues);
		}
	}

	// 删除一条自选股数据
	public void DeleteMyStocksItem(String id) {
		String whereClause = MYSTOCKS_ID + " = ?";
		String[] whereArgs = { id };
		// Removes every row with this stock id, not just the first.
		db.delete(TABLE_MYSTOCKS, whereClause, whereArgs);
	}

	// 清空自选股数据
	public void DeleteMyStocks(String token) {
		// Only null is checked, so any non-null token, even an empty one, clears the whole table.
		if (token != null) {
			db.delete(TABLE_MYSTOCKS, null, null);
		}
	}

	// 游客登录清空自选股数据
	public void DeleteMyStocksNoLogin() {
		db.delete(TABLE_MYSTOCKS, null, null);
	}

	// 重设自选股数据
	public void ResetMyStocks(List<ETFdate> comms) {
		// Existing rows are deleted first, so passing null or an empty list leaves the table
		// empty.
		db.delete(TABLE_MYSTOCKS, null, null);
		if (comms != null) {
			for (int i = 0; i < comms.size(); i++) {
				ContentValues commValues = new ContentValues();
				ETFdate comm = comms.get(i);
				if (comm == null) {
					return;
				}
				commValues.put(MYSTOCKS_BLOCKID, comm.getPlate_id());
				commValues.put(MYSTOCKS_ID, comm.getStock_id());
				commValues.put(MYSTOCKS_NAME, comm.getName());
				commValues.put(MYSTOCKS_CODE, comm.getCode());
				commValues.put(MYSTOCKS_NOWPRICE, comm.getPrice());
				commValues.put(MYSTOCKS_UDRATE, comm.getUpdownrate());
				commValues.put(MYSTOCKS_SEC_CODE, comm.getSecure_code());
				db.insert(TABLE_MYSTOCKS, null, commValues);
			}
		}
	}

	// 更新价格涨跌相关自选股数据
	public void UpdateMyStocks(ETFdate comm, String stock_id) {
		// Only price and rise/fall rate change, and comm must not be null. The row is chosen by
		// stock_id rather than by comm's own id, and every row with that id is updated.
		ContentValues commValues = new ContentValues();
		commValues.put(MYSTOCKS_NOWPRICE, comm.getPrice());
		commValues.put(MYSTOCKS_UDRATE, comm.getUpdownrate());
		String whereClause = MYSTOCKS_ID + " = ?";
		String[] whereArgs = { stock_id };
		db.update(TABLE_MYSTOCKS, commValues, whereClause, whereArgs);
	}

	// 获取自选股数据
	public ArrayList<ETFdate> getMYSTOCKS(String block_id) {
		ArrayList<ETFdate> items = null;
		String selection = MYSTOCKS_BLOCKID + " = ?";
		String[] selectionArgs = { block_id };
		Cursor result = null;
		try {
			// block_id must not be null. An empty string selects the rows of every block; any
			// other value selects only that block's rows.
			if (block_id.equalsIgnoreCase("")) {
				result = db.query(true, TABLE_MYSTOCKS, MyStocksColumns, null,
						null, null, null, null, null);
			} else {
				result = db.query(true, TABLE_MYSTOCKS, MyStocksColumns,
						selection, selectionArgs, null, null, null, null);
			}
			// When no row matches, items stays null instead of becoming an empty list, so callers
			// must check for null.
			if (result != null && result.moveToFirst()) {
				items = new ArrayList<ETFdate>();
				do {
					items.add(createMystocksItem(result));
				} while (result.moveToNext());
			}
		} finally {
			// This runs in finally, so the cursor is closed even if converting a row throws.
			if (result != null)
				result.close();
		}
		return items;
	}

	// 由当前游标行生成一条自选股数据
	private ETFdate createMystocksItem(Cursor cursor) {
		ETFdate etfdate = new ETFdate();
		// Columns are found by name, so the cursor must contain every column in MyStocksColumns;
		// price and rate are read back as doubles.
		etfdate.setPlate_id(cursor.getString(cursor
				.getColumnIndex(MYSTOCKS_BLOCKID)));
		etfdate.setStock_id(cursor.getString(cursor.getColumnIndex(MYSTOCKS_ID)));
		etfdate.setName(cursor.getString(cursor.getColumnIndex(MYSTOCKS_NAME)));
		etfdate.setCode(cursor.getString(cursor.getColumnIndex(MYSTOCKS_CODE)));
		etfdate.setPrice(cursor.getDouble(cursor
				.getColumnIndex(MYSTOCKS_NOWPRICE)));
		etfdate.setUpdownrate(cursor.getDouble(cursor
				.getColumnIndex(MYSTOCKS_UDRATE)));
		etfdate.setSecure_code(cursor.getString(cursor
				.getColumnIndex(MYSTOCKS_SEC_CODE)));
		return etfdate;
	}

	// 当前股票ID是否在自选股列表中
	public boolean IsInMyChooseList(String stock_id) {
		boolean result = false;
		Cursor cursor = null;
		String selection = MYSTOCKS_ID + " = ?";
		String[] selectionArgs = new String[1];
		// A null or empty id returns false without querying the table.
		if (stock_id != null && !stock_id.isEmpty()) {
			selectionArgs[0] = stock_id;
			cursor = db
					.query(TABLE_MYSTOCKS, null, selection, selectionArgs, null,
							null, null);
			// Only the first matching row is examined; one match is enough to return true.
			if (cursor != null && cursor.moveToNext()) {
				String _id = cursor.getString(cursor
						.getColumnIndex(MYSTOCKS_ID));
				if (_id.equalsIgnoreCase(stock_id)) {
					result = true;
				}
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 搜索历史记录-------------------------开始 -------------
	 * */
	public void InsertSearchHistory(Stock_SearchItem comm) {
		ContentValues commValues = new ContentValues();
		// A null item writes nothing. There is no duplicate check here; IsInSearchHistoryList can
		// tell whether the id is already stored.
		if (comm != null) {
			commValues.put(SEARCHHISTORY_NAME, comm.getName());
			commValues.put(SEARCHHISTORY_CODE, comm.getCode());
			commValues.put(SEARCHHISTORY_ID, comm.getId());
			commValues.put(SEARCHHISTORY_OPTIONAL, comm.getIsAdd());
			commValues.put(SEARCHHISTORY_TYPE, comm.getType());
			db.insert(TABLE_SEARCHHISTORY, null, commValues);
		}

	}

	// 当前股票ID是否在搜索历史中
	public boolean IsInSearchHistoryList(String stock_id) {
		boolean result = false;
		Cursor cursor = null;
		String selection = SEARCHHISTORY_ID + " = ?";
		// Unlike IsInMyChooseList, the id is bound without first checking for null or empty.
		String[] selectionArgs = { stock_id };
		cursor = db.query(TABLE_SEARCHHISTORY, null, selection, selectionArgs,
				null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			String _id = cursor.getString(cursor.getColumnIndex(SEARCHHISTORY_ID));
			if (_id.equalsIgnoreCase(stock_id)) {
				result = true;
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}

	public String GetSearchHistoryItem(String stock_id) {
		// Returns "1" when stock_id is null or empty or when no history row has that id. Otherwise
		// it returns the optional column of the first matching row exactly as stored.
		String result = "1";
		Cursor cursor = null;
		String selection = SEARCHHISTORY_ID + " = ?";
		String[] selectionArgs = new String[1];
		if (stock_id != null && !stock_id.isEmpty()) {
			selectionArgs[0] = stock_id;
			cursor = db.query(TABLE_SEARCHHISTORY, null, selection,
					selectionArgs, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				String _id = cursor.getString(cursor
						.getColumnIndex(SEARCHHISTORY_ID));
				if (_id.equalsIgnoreCase(stock_id)) {
					result = cursor.getString(cursor
							.getColumnIndex(SEARCHHISTORY_OPTIONAL));
				}
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	// 获取全部搜索历史数据
	public ArrayList<Stock_SearchItem> GetSearchHistoryAll() {
		ArrayList<Stock_SearchItem> items = null;
		Cursor result = null;
		try {
			// distinct is set and _id is left out, so identical history entries come back once. No
			// order is requested, and an empty table gives null rather than an empty list.
			result = db.query(true, TABLE_SEARCHHISTORY, SEARCHHISTORY_Columns,
					null, null, null, null, null, null);
			if (result != null && result.moveToFirst()) {
				items = new ArrayList<Stock_SearchItem>();
				do {
					items.add(GetSearchHistoryItem(result));
				} while (result.moveToNext());
			}
		} finally {
			if (result != null)
				result.close();
		}
		return items;
	}

	/**
	 * A private overload of the public String version: it turns the current cursor row into an
	 * item, with the optional column going into isAdd.
	 */
	private Stock_SearchItem GetSearchHistoryItem(Cursor cursor) {
		Stock_SearchItem etfdate = new Stock_SearchItem();
		etfdate.setCode(cursor.getString(cursor
				.getColumnIndex(SEARCHHISTORY_CODE)));
		etfdate.setId(cursor.getString(cursor.getColumnIndex(SEARCHHISTORY_ID)));
		etfdate.setIsAdd(cursor.getString(cursor
				.getColumnIndex(SEARCHHISTORY_OPTIONAL)));
		etfdate.setName(cursor.getString(cursor
				.getColumnIndex(SEARCHHISTORY_NAME)));
		etfdate.setType(cursor.getString(cursor
				.getColumnIndex(SEARCHHISTORY_TYPE)));
		return etfdate;
	}

	/**
	 * Sets the optional column to type on every history row with this id; if no row has the id,
	 * nothing changes.
	 */
	public void UpdateOneFieldValue(String stock_id, String type) {
		String whereClause = SEARCHHISTORY_ID + " = ?";
		String[] whereArgs = { String.valueOf(stock_id) };
		ContentValues cv = new ContentValues();
		cv.put(SEARCHHISTORY_OPTIONAL, type);
		db.update(TABLE_SEARCHHISTORY, cv, whereClause, whereArgs);
	}

	// 清空搜索历史数据
	public void DeleteSearchHistory() {
		db.delete(TABLE_SEARCHHISTORY, null, null);
	}

	/**
	 * 搜索历史记录-------------------------截止 -------------
	 * */
	private static class DBOpenHelper extends SQLiteOpenHelper {
		/**
		 * A null factory makes SQLiteOpenHelper use its default cursor.
		 */
		public DBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Runs once, when the file is first created, and again from onUpgrade after the drops. IF
		 * NOT EXISTS keeps it from failing if a table is already there.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// 创建自选股数据表
			String SQL_MYSTOCKS_DATA = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_MYSTOCKS + "( " + KEY_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + MYSTOCKS_BLOCKID
					+ " varchar(60)," + MYSTOCKS_ID + " varchar(60),"
					+ MYSTOCKS_NAME + " varchar(60)," + MYSTOCKS_CODE
					+ " varchar(60)," + MYSTOCKS_NOWPRICE + " double,"
					+ MYSTOCKS_UDRATE + " double," + MYSTOCKS_SEC_CODE
					+ " varchar(60))";
			db.execSQL(SQL_MYSTOCKS_DATA);
			// 创建搜索历史记录数据表
			String SQL_SEARCHHISTORY_DATA = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_SEARCHHISTORY + "( " + KEY_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ SEARCHHISTORY_NAME + " varchar(60)," + SEARCHHISTORY_CODE
					+ " varchar(60)," + SEARCHHISTORY_TYPE + " varchar(60),"
					+ SEARCHHISTORY_OPTIONAL + " varchar(60)," + SEARCHHISTORY_ID
					+ " varchar(60))";
			db.execSQL(SQL_SEARCHHISTORY_DATA);
			// 建立国家
			String SQL_COUNTRY_TABLE = "CREATE TABLE IF NOT EXISTS "
					+ COUNTRY_TABLE + " (country_key integer primary key autoincrement,"
					+ COUNTRY_ID + " integer," + COUNTRY_COUNTRY
					+ " varchar(60)," + COUNTRY_NAME + " varchar(60))";
			db.execSQL(SQL_COUNTRY_TABLE);
			// 建立城市
			String SQL_CITY_TABLE = "CREATE TABLE IF NOT EXISTS " + CITY_TABLE
					+ " (city_key integer primary key autoincrement," + COUNTRY_ID
					+ " integer," + CITY_ID + " integer," + CITY_CITY
					+ " varchar(60)," + CITY_ENGLISH + " varchar(60))";
			db.execSQL(SQL_CITY_TABLE);
			String SQL_VERSION_TABLE = "CREATE TABLE IF NOT EXISTS " + COUNCITY_
					+ " (version_key integer primary key autoincrement,"
					+ COUNTRY_CITY_VERSION + " varchar(60))";
			db.execSQL(SQL_VERSION_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs only when DB_VERSION is raised above the stored version. It drops all five
			// tables and recreates them, so every saved watch-list and history row is lost.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_MYSTOCKS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCHHISTORY);
			db.execSQL("DROP TABLE IF EXISTS "+ COUNTRY_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+ CITY_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+ COUNCITY_);
			onCreate(db);
		}
	}
	
}
