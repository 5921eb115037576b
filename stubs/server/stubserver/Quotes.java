/*
 * Part of the server stand-in (see StubServer): the quote servers' small table of symbols. Each
 * day's figures follow from the table and the date, so the same symbol on the same day always has
 * the same quote.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Action;

public class Quotes {

	public static class Symbol {
		public final String code, name, exchange, type;
		public final int id;
		/** The block ids that list the symbol (788 holds every US stock and ETF). */
		public final List<Integer> blocks;
		public final double lastClose;
		/** Shares in issue, for market value and turnover. */
		public final long shares;
		public final double eps;

		Symbol(int id, String code, String name, String exchange, String type, double lastClose, long shares, double eps,
				Integer... blocks) {
			this.id = id;
			this.code = code;
			this.name = name;
			this.exchange = exchange;
			this.type = type;
			this.lastClose = lastClose;
			this.shares = shares;
			this.eps = eps;
			this.blocks = Arrays.asList(blocks);
		}

		/** A number in [-1, 1) that the symbol, the day and the salt decide. */
		double noise(LocalDate day, int salt) {
			long h = (code + day + salt).hashCode() * 0x9E3779B97F4A7C15L;
			h ^= h >>> 29;
			return ((h & 0xFFFF) / 32768.0) - 1;
		}

		public double open() {
			return round(lastClose * (1 + 0.01 * noise(LocalDate.now(), 1)));
		}

		public double price() {
			return round(lastClose * (1 + 0.03 * noise(LocalDate.now(), 2)));
		}

		public double high() {
			return round(Math.max(open(), price()) * (1 + 0.005 * (1 + noise(LocalDate.now(), 3))));
		}

		public double low() {
			return round(Math.min(open(), price()) * (1 - 0.005 * (1 + noise(LocalDate.now(), 4))));
		}

		public long volume() {
			return (long) (shares * 0.004 * (1.5 + noise(LocalDate.now(), 5)));
		}

		public double upDown() {
			return round(price() - lastClose);
		}

		/** Change in percent. */
		public double upDownRate() {
			return round(upDown() / lastClose * 100);
		}
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private final Map<String, Symbol> mSymbols = new LinkedHashMap<String, Symbol>();
	/** The hot blocks that block 807 lists: id to name. */
	public final Map<Integer, String> hotBlocks = new LinkedHashMap<Integer, String>();

	Quotes() {
		hotBlocks.put(808, "科技");
		hotBlocks.put(809, "金融");
		hotBlocks.put(810, "医疗保健");
		hotBlocks.put(811, "能源");
		hotBlocks.put(812, "消费");
		hotBlocks.put(813, "工业");
		add(new Symbol(1, "AAPL", "苹果", "NASDAQ", "stock", 190.50, 15500000000L, 6.1, 788, 808));
		add(new Symbol(2, "MSFT", "微软", "NASDAQ", "stock", 410.20, 7430000000L, 11.8, 788, 808));
		add(new Symbol(3, "BIDU", "百度", "NASDAQ", "stock", 98.40, 350000000L, 7.9, 788, 808));
		add(new Symbol(4, "JPM", "摩根大通", "NYSE", "stock", 198.30, 2870000000L, 16.2, 788, 809));
		add(new Symbol(5, "JNJ", "强生", "NYSE", "stock", 152.60, 2400000000L, 6.6, 788, 810));
		add(new Symbol(6, "XOM", "埃克森美孚", "NYSE", "stock", 112.70, 3970000000L, 9.0, 788, 811));
		add(new Symbol(7, "JD", "京东", "NASDAQ", "stock", 28.90, 1580000000L, 2.1, 788, 812));
		add(new Symbol(8, "TSLA", "特斯拉", "NASDAQ", "stock", 245.10, 3190000000L, 3.1, 788, 812));
		add(new Symbol(9, "GE", "通用电气", "NYSE", "stock", 165.30, 1090000000L, 4.0, 788, 813));
		add(new Symbol(20, "SPY", "标普500ETF", "NYSE", "etf", 510.40, 900000000L, 0, 788, 801));
		add(new Symbol(21, "QQQ", "纳指100ETF", "NASDAQ", "etf", 438.20, 560000000L, 0, 788, 801));
		add(new Symbol(22, "TLT", "20年期国债ETF", "NASDAQ", "etf", 92.10, 150000000L, 0, 788, 802));
		add(new Symbol(23, "GLD", "黄金ETF", "NYSE", "etf", 214.80, 300000000L, 0, 788, 803));
		add(new Symbol(24, "XLF", "金融行业ETF", "NYSE", "etf", 41.30, 1000000000L, 0, 788, 804));
		add(new Symbol(25, "TQQQ", "三倍做多纳指ETF", "NASDAQ", "etf", 58.60, 380000000L, 0, 788, 805));
		add(new Symbol(26, "SH", "做空标普500ETF", "NYSE", "etf", 12.40, 120000000L, 0, 788, 806));
		add(new Symbol(40, "NYSE.DJI", "道琼斯", "NYSE", "index", 38900.00, 0, 0));
		add(new Symbol(41, "NASDAQ.IXIC", "纳斯达克", "NASDAQ", "index", 16300.00, 0, 0));
		add(new Symbol(42, "NYSE.INX", "标普500", "NYSE", "index", 5200.00, 0, 0));
	}

	private void add(Symbol s) {
		mSymbols.put(s.code, s);
	}

	public Symbol byCode(String code) {
		return code == null ? null : mSymbols.get(code.trim().toUpperCase());
	}

	public Symbol byId(int id) {
		for (Symbol s : mSymbols.values()) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	/** The symbols that a block lists, in the table's order. */
	public List<Symbol> block(int block) {
		List<Symbol> out = new ArrayList<Symbol>();
		for (Symbol s : mSymbols.values()) {
			if (s.blocks.contains(block)) {
				out.add(s);
			}
		}
		return out;
	}

	/**
	 * The symbol that a trade screen's "stockcode" names: a code of the table, or one with its
	 * exchange before it as the market lists pass it on (e.g. "NASDAQAAPL").
	 */
	public Symbol byStockCode(String code) {
		Symbol s = byCode(code);
		for (String exchange : new String[] { "NASDAQ", "NYSE", "AMEX" }) {
			if (s == null && code != null && code.toUpperCase().startsWith(exchange)) {
				s = byCode(code.substring(exchange.length()).replaceFirst("^\\.", ""));
			}
		}
		return s;
	}

	public List<Symbol> all() {
		return new ArrayList<Symbol>(mSymbols.values());
	}

	/** A price-like figure as the quote servers send it: in hundredths, as a whole number. */
	static long hundredths(double v) {
		return Math.round(v * 100);
	}

	/** The value of one of the "column=" names for a symbol. */
	public static Object column(Symbol s, String column) {
		switch (column) {
		case "code": return s.code;
		case "name": return s.name;
		case "id": return String.valueOf(s.id);
		case "price": case "Close": return hundredths(s.price());
		case "Open": return hundredths(s.open());
		case "Lastclose": case "LastClose": return hundredths(s.lastClose);
		case "High": return hundredths(s.high());
		case "Low": return hundredths(s.low());
		case "UpDown": return hundredths(s.upDown());
		case "UpDownRate": return hundredths(s.upDownRate());
		case "Speed": return hundredths(round(0.2 * s.noise(LocalDate.now(), 6)));
		case "VibrationRatio": return hundredths((s.high() - s.low()) / s.lastClose * 100);
		case "Volume": return s.volume();
		case "Amount": return Math.round(s.volume() * s.price());
		case "ExchangeRatio": return s.shares == 0 ? 0 : hundredths(s.volume() * 100.0 / s.shares);
		case "PE": return s.eps == 0 ? 0 : hundredths(s.price() / s.eps);
		case "TotalPrice": return Math.round(s.price() * s.shares);
		case "status": return 1;
		case "BuyPrice": return new JSONArray(Arrays.<Object>asList(hundredths(s.price() - 0.01)));
		case "SellPrice": return new JSONArray(Arrays.<Object>asList(hundredths(s.price() + 0.01)));
		default: return 0;
		}
	}

	/** The rows of the symbols with the request's columns, wrapped as the quote servers do. */
	static String rows(List<Symbol> symbols, String columns) {
		JSONArray rows = new JSONArray();
		for (Symbol s : symbols) {
			JSONArray row = new JSONArray();
			for (String c : columns.split(",")) {
				row.add(column(s, c.trim()));
			}
			rows.add(row);
		}
		return wrap(rows);
	}

	static String wrap(JSONArray rows) {
		JSONObject data = new JSONObject();
		JSONArray outer = new JSONArray();
		outer.add(rows);
		data.put("Data", outer);
		return "callback(" + data.toJSONString() + ")";
	}

	/** A hot block's average price and change over its stocks. */
	private Symbol blockFigures(int block) {
		List<Symbol> members = block(block);
		double close = 0, shares = 0;
		for (Symbol s : members) {
			close += s.lastClose / members.size();
			shares += s.shares;
		}
		return new Symbol(block, String.valueOf(block), hotBlocks.get(block), "", "block", round(close), (long) shares, 0) {
			@Override
			public double price() {
				double p = 0;
				for (Symbol s : members) {
					p += s.price() / members.size();
				}
				return round(p);
			}
		};
	}

	/**
	 * The day's minute bars from 09:30 to 15:59 as /usa/minute sends them: time, price, amount,
	 * volume, average price (prices in hundredths) and whether the minute rose. They run from the
	 * day's open to its price within its high and low, the same for the same symbol and day.
	 */
	public static JSONArray minutes(Symbol s) {
		LocalDate day = LocalDate.now();
		java.time.LocalDateTime open = day.atTime(9, 30);
		int n = 390;
		double amount = 0, volume = 0, last = s.lastClose;
		JSONArray rows = new JSONArray();
		for (int i = 0; i < n; i++) {
			double p = s.open() + (s.price() - s.open()) * i / (n - 1);
			if (i > 0 && i < n - 1) {
				p = Math.max(s.low(), Math.min(s.high(), p + (s.high() - s.low()) / 4 * s.noise(day, 100 + i)));
			}
			p = round(p);
			long v = (long) (s.volume() / (double) n * (1 + 0.5 * s.noise(day, 1000 + i)));
			amount += v * p;
			volume += v;
			rows.add(new JSONArray(Arrays.<Object>asList(
					open.plusMinutes(i).format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss")),
					hundredths(p), Math.round(v * p), v, volume == 0 ? hundredths(p) : hundredths(amount / volume),
					p >= last ? "1" : "0")));
			last = p;
		}
		return rows;
	}

	void register(StubServer server) {
		server.on("/usa/minute", req -> {
			Symbol s = byStockCode(req.get("code"));
			JSONArray data = new JSONArray();
			data.add(s == null ? new JSONArray() : minutes(s));
			data.add(s == null ? 0 : hundredths(s.lastClose));
			data.add(s == null ? 0 : hundredths(s.open()));
			data.add(s == null ? 0 : hundredths(s.high()));
			data.add(s == null ? 0 : hundredths(s.low()));
			// The session's open and close in Beijing time, 09:30 to 16:00 in New York in winter.
			data.add("223000");
			data.add("050000");
			JSONObject answer = new JSONObject();
			answer.put("Data", data);
			return "callback(" + answer.toJSONString() + ")";
		});
		server.on("/usa/sortlist", req -> {
			int block = req.getInt("block", 788);
			List<Symbol> list = new ArrayList<Symbol>();
			if (block == 807) {
				for (int b : hotBlocks.keySet()) {
					list.add(blockFigures(b));
				}
			} else {
				list = block(block);
			}
			Comparator<Symbol> by = "4".equals(req.get("title")) ? Comparator.comparingDouble(Symbol::price)
					: Comparator.comparingDouble(Symbol::upDownRate);
			list.sort("1".equals(req.get("direction")) ? by : by.reversed());
			int start = Math.min(req.getInt("start", 0), list.size());
			int end = Math.min(start + req.getInt("number", 20), list.size());
			return rows(list.subList(start, end), req.get("column"));
		});
		Action byCodes = req -> {
			List<Symbol> list = new ArrayList<Symbol>();
			for (String code : req.get("code").split(",")) {
				Symbol s = byCode(code);
				if (s != null) {
					list.add(s);
				}
			}
			return rows(list, req.get("column"));
		};
		server.on("/usa/quotelist", byCodes);
		server.on("/global_index/quotelist", byCodes);
	}
}
