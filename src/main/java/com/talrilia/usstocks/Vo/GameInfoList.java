/*
 * Holds one ranked entrant: user id, nickname, avatar address, return rate and rank.
 */
package com.talrilia.usstocks.Vo;

/***
 * 比赛排行中的一个参赛者 (an entry of GameInfoListVo's "benefits")
 */
public class GameInfoList {
	private String uid;
	private String nickname;
	/***头像地址*/
	private String profile_value;
	/***收益率(%)*/
	private double competition_benefits;
	/***排名, 从0开始*/
	private int ranking;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getProfile_value() {
		return profile_value;
	}

	public void setProfile_value(String profile_value) {
		this.profile_value = profile_value;
	}

	/**
	 * The value is already a percent: 12.5 means 12.5%, not 0.125.
	 */
	public double getCompetition_benefits() {
		return competition_benefits;
	}

	public void setCompetition_benefits(double competition_benefits) {
		this.competition_benefits = competition_benefits;
	}

	/**
	 * ranking counts from 0, so add 1 for display; ranking 0 is first place.
	 */
	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}
}
