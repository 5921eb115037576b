/*
 * Part of the server stand-in (see StubServer): the market tab's server answers: my stocks, search, news (issue 5).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Accounts.User;
import stubserver.Quotes.Symbol;

public class Market {

	/** One stock in a user's list: the symbol and its plate (1 stock, 2 ETF, as "type" names it). */
	public static class Mine {
		public final Symbol symbol;
		public final String plate;

		Mine(Symbol symbol, String plate) {
			this.symbol = symbol;
			this.plate = plate;
		}
	}

	/** A news article about one code; its url points at this server. */
	public static class Article {
		public final int id;
		public final String code, title, body, time, url;

		Article(int id, String code, String title, String body, String url) {
			this.id = id;
			this.code = code;
			this.title = title;
			this.body = body;
			this.time = LocalDate.now().toString();
			this.url = url;
		}
	}

	private final StubServer mServer;
	private final Map<Integer, List<Mine>> mMyStocks = new LinkedHashMap<Integer, List<Mine>>();
	private final List<Article> mArticles = new ArrayList<Article>();
	/** The codes whose day's articles have been written from the quote table. */
	private final Map<String, LocalDate> mWritten = new LinkedHashMap<String, LocalDate>();

	Market(StubServer server) {
		mServer = server;
		server.on("optional_list", req -> {
			User user = server.accounts.byToken(req.get("token"));
			if (user == null) {
				return answer(1, "请重新登录");
			}
			JSONArray rs = new JSONArray();
			int order = 0;
			for (Mine mine : myStocks(user)) {
				if (!req.get("plate_id").isEmpty() && !req.get("plate_id").equals(mine.plate)) {
					continue;
				}
				JSONObject row = new JSONObject();
				row.put("stock_id", String.valueOf(mine.symbol.id));
				row.put("plate_id", mine.plate);
				row.put("code", mine.symbol.code);
				row.put("name", mine.symbol.name);
				row.put("order_id", order++);
				row.put("price", mine.symbol.price());
				row.put("upDownRate", mine.symbol.upDownRate());
				rs.add(row);
			}
			return answer(0, rs);
		});
		server.on("optional", req -> {
			User user = server.accounts.byToken(req.get("token"));
			Symbol symbol = server.quotes.byId(req.getInt("stock_id", 0));
			if (user == null) {
				return answer(1, "请重新登录");
			}
			if (symbol == null) {
				return answer(2, "没有这只股票");
			}
			if ("1".equals(req.get("status"))) {
				remove(user, symbol);
				return answer(0, "已删除自选");
			}
			add(user, symbol, req.get("type"));
			return answer(0, "已添加自选");
		});
		server.on("batch_upload", req -> {
			User user = server.accounts.byToken(req.get("token"));
			if (user == null) {
				return answer(1, "请重新登录");
			}
			List<Mine> list = myStocks(user);
			List<Mine> sent = new ArrayList<Mine>();
			JSONArray data = req.get("data").isEmpty() ? new JSONArray() : JSONArray.parseArray(req.get("data"));
			for (int i = 0; i < data.size(); i++) {
				JSONObject item = data.getJSONObject(i);
				Symbol symbol = server.quotes.byId(item.getIntValue("stock_id"));
				if (symbol != null) {
					sent.add(new Mine(symbol, item.getString("plate_id")));
				}
			}
			synchronized (this) {
				// State 2 (the editor) replaces the list in the order sent; state 1 adds what is new.
				if ("2".equals(req.get("state"))) {
					list.clear();
				}
				for (Mine mine : sent) {
					add(user, mine.symbol, mine.plate);
				}
			}
			return answer(0, String.valueOf(list.size()));
		});
		server.on("stock_query", req -> {
			String key = req.get("key").trim().toUpperCase();
			User user = server.accounts.byToken(req.get("token"));
			JSONArray rs = new JSONArray();
			for (Symbol s : server.quotes.all()) {
				if (key.isEmpty() || "index".equals(s.type)
						|| !(s.code.startsWith(key) || s.name.toUpperCase().contains(key))) {
					continue;
				}
				JSONObject row = new JSONObject();
				row.put("id", String.valueOf(s.id));
				row.put("code", s.code);
				row.put("name", s.name);
				row.put("type", type(s));
				row.put("secuex", s.exchange);
				row.put("optional", user != null && isMine(user, s.id) ? "2" : "1");
				rs.add(row);
			}
			return answer(0, rs);
		});
		server.on("stock_news", req -> {
			List<Article> list = news(req.get("code"));
			return list.isEmpty() ? refusal(1, "暂无新闻", new JSONArray()) : answer(0, rows(list));
		});
		server.on("get_news", req -> answer(0, rows(news(null))));
		server.on("get_news_conent", req -> {
			Article article = byUrl(req.get("url"));
			if (article == null) {
				return refusal(1, "文章不存在", null);
			}
			JSONObject rs = new JSONObject();
			rs.put("id", String.valueOf(article.id));
			rs.put("title", article.title);
			rs.put("introtext", article.body);
			return answer(0, rs);
		});
		server.onUtf8("/news", req -> {
			Article article = byUrl(mServer.base() + "/news?id=" + req.get("id"));
			return article == null ? null : "<h3>" + article.title + "</h3><p>" + article.body + "</p>";
		});
	}

	/** An answer: errorCode 0 with its "rs", or a refusal whose message is also its "rs". */
	static JSONObject answer(int errorCode, Object rs) {
		return refusal(errorCode, errorCode == 0 ? "" : String.valueOf(rs), rs);
	}

	/** A refusal whose "rs" keeps the type that the caller's parser reads (omitted when null). */
	static JSONObject refusal(int errorCode, String errorMsg, Object rs) {
		JSONObject answer = new JSONObject();
		answer.put("errorCode", errorCode);
		answer.put("errorMsg", errorMsg);
		if (rs != null) {
			answer.put("rs", rs);
		}
		return answer;
	}

	/** The plate of a symbol as "type" names it: 1 a stock, 2 an ETF. */
	public static String type(Symbol s) {
		return "etf".equals(s.type) ? "2" : "1";
	}

	/** The user's list of stocks, in its order (the list itself). */
	public synchronized List<Mine> myStocks(User user) {
		List<Mine> list = mMyStocks.get(user.uid);
		if (list == null) {
			list = new ArrayList<Mine>();
			mMyStocks.put(user.uid, list);
		}
		return list;
	}

	public synchronized boolean isMine(User user, int stockId) {
		for (Mine mine : myStocks(user)) {
			if (mine.symbol.id == stockId) {
				return true;
			}
		}
		return false;
	}

	/** Adds the symbol at the end of the user's list, unless it is there already. */
	public synchronized void add(User user, Symbol symbol, String plate) {
		if (!isMine(user, symbol.id)) {
			myStocks(user).add(new Mine(symbol, plate == null || plate.isEmpty() ? type(symbol) : plate));
		}
	}

	public synchronized void remove(User user, Symbol symbol) {
		myStocks(user).removeIf(mine -> mine.symbol.id == symbol.id);
	}

	/** Adds an article about the code (a stock's code, or an index's code after its exchange). */
	public synchronized Article addArticle(String code, String title, String body) {
		int id = mArticles.size() + 1;
		Article article = new Article(id, code, title, body, mServer.base() + "/news?id=" + id);
		mArticles.add(article);
		return article;
	}

	/**
	 * The articles about a code, newest first (all articles for null); each symbol's articles of
	 * the day are written from its quote when first asked for.
	 */
	public synchronized List<Article> news(String code) {
		for (Symbol s : mServer.quotes.all()) {
			if (!LocalDate.now().equals(mWritten.get(s.code))) {
				mWritten.put(s.code, LocalDate.now());
				write(s);
			}
		}
		List<Article> out = new ArrayList<Article>();
		for (Article article : mArticles) {
			if (code == null || article.code.equalsIgnoreCase(code)) {
				out.add(0, article);
			}
		}
		return out;
	}

	private void write(Symbol s) {
		String code = s.code.substring(s.code.indexOf('.') + 1);
		String move = s.upDown() >= 0 ? "涨" : "跌";
		addArticle(code, s.name + "(" + code + ")收" + move + Math.abs(s.upDownRate()) + "%",
				s.name + "今日开盘" + s.open() + "，最高" + s.high() + "，最低" + s.low() + "，收于" + s.price() + "，较昨收"
						+ s.lastClose + move + Math.abs(s.upDown()) + "。");
		if (s.volume() > 0) {
			addArticle(code, s.name + "(" + code + ")成交" + s.volume() + "股",
					s.name + "今日成交" + s.volume() + "股，成交额" + Math.round(s.volume() * s.price()) + "美元。");
		}
	}

	public synchronized Article byUrl(String url) {
		for (Article article : mArticles) {
			if (article.url.equals(url)) {
				return article;
			}
		}
		return null;
	}

	private static JSONArray rows(List<Article> list) {
		JSONArray rs = new JSONArray();
		for (Article article : list) {
			JSONObject row = new JSONObject();
			row.put("id", String.valueOf(article.id));
			row.put("title", article.title);
			row.put("time", article.time);
			row.put("url", article.url);
			rs.add(row);
		}
		return rs;
	}
}
