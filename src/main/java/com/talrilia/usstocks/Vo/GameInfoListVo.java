/*
 * Carries one game or competition summary for a user: a description, a list of benefit entries, a
 * coin value, status text, the user's rank and rank reward, start and stop times, and a numeric
 * game status. All values pass through plain getters and setters untouched. Times stay as strings,
 * and the class does not implement Serializable.
 */
package com.talrilia.usstocks.Vo;

import java.util.List;

public class GameInfoListVo {
	/***
	 * 更加的简介和其他
	 */
	private String designation;

	/***
	 * 奖励名字
	 */
	private List<GameInfoList> benefits;
	/***
	 * 能给多少金币
	 */
	private String profile_value;
	/***
	 * 调用接口的状态
	 */
	private String user_status;
	/***
	 * 用户的排行
	 */
	private int ranking = 0;

	/***
	 * 资产排行奖励
	 */
	private int competition_benefits;

	private String start_time;
	private String stop_time;
	private int game_status;
	
	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	/**
	 * Ranking starts at 0 through its explicit initialiser, the same value an int gets by default,
	 * so an unranked or unset user reads 0.
	 */
	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getStop_time() {
		return stop_time;
	}

	public void setStop_time(String stop_time) {
		this.stop_time = stop_time;
	}

	public int getGame_status() {
		return game_status;
	}

	public void setGame_status(int game_status) {
		this.game_status = game_status;
	}

	public List<GameInfoList> getBenefits() {
		return benefits;
	}

	public void setBenefits(List<GameInfoList> benefits) {
		this.benefits = benefits;
	}

	public String getProfile_value() {
		return profile_value;
	}

	public void setProfile_value(String profile_value) {
		this.profile_value = profile_value;
	}

	public int getCompetition_benefits() {
		return competition_benefits;
	}

	public void setCompetition_benefits(int competition_benefits) {
		this.competition_benefits = competition_benefits;
	}

	public String getUser_status() {
		return user_status;
	}

	public void setUser_status(String user_status) {
		this.user_status = user_status;
	}
}
