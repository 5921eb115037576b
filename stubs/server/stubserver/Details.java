/*
 * Part of the server stand-in (see StubServer): stock, ETF and index details, charts, brief, finance and comments (issue 6).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import stubserver.Quotes.Symbol;

public class Details {

	private final StubServer mServer;

	Details(StubServer server) {
		mServer = server;
		// The stock's quote with the request's columns, and the user's side in it ("status"),
		// which decides the trade screen that buying or selling opens (issue 7 needs it).
		server.on("details", req -> {
			Symbol s = server.quotes.byId(req.getInt("tid", 0));
			JSONObject answer = new JSONObject();
			if (s == null) {
				answer.put("errorCode", 1);
				answer.put("errorMsg", "没有这只股票");
				return answer;
			}
			JSONObject message = new JSONObject();
			// 2: trading (the stand-in fills orders at any hour).
			message.put("trading_state", "2");
			message.put("pe", s.eps == 0 ? null : Trading.money(s.price() / s.eps));
			message.put("eps_12M", s.eps == 0 ? null : Trading.money(s.eps));
			message.put("mkt_cap", String.valueOf(Math.round(s.price() * s.shares)));
			JSONObject rs = new JSONObject();
			rs.put("information", Quotes.rows(Collections.singletonList(s), req.get("column")));
			// 1: not among my stocks (the market part keeps those).
			rs.put("optional", 1);
			rs.put("status", server.trading.status(server.accounts.byToken(req.get("token")), s));
			rs.put("message", message.toJSONString());
			answer.put("errorCode", 0);
			answer.put("errorMsg", "");
			answer.put("rs", rs);
			return answer;
		});
	}
}
