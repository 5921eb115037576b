package com.talrilia.usstocks.Vo;

import java.io.Serializable;

/**
 * One game (competition) row. The game lists fill it by hand from each "rs" entry; the
 * start_countdown answer's "rs" object is parsed into it by fastjson (content, sign,
 * remain_days). It travels between screens as the intent extra "GameItem".
 */
public class GameDateItem implements Serializable {

	/***创建人*/
	private String name;
	/***比赛名称*/
	private String designation;
	/**
	 * Every value, numbers included, is text; parse before comparing or doing arithmetic.
	 */
	private String id;
	/***参赛人数*/
	private String number_people;
	/***开始时间(秒)*/
	private String start_time;
	/***结束时间(秒)*/
	private String stop_time;
	/***比赛说明*/
	private String instructions;
	/***报名所需金币*/
	private String gold_number;
	private String type;
	/***1:报名中 2:进行中 其他:已结束*/
	private String game_status;
	/***1:有邀请码*/
	private String invite_code_state;
	private String invite_code;
	/***比赛内容*/
	private String content;
	/***是否报名参赛了 0:没报名 1:已经报名*/
	private String sign;
	/***距开始天数*/
	private String remain_days;

	/**
	 * Returns the game's creator; the game's own title is getDesignation.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber_people() {
		return number_people;
	}

	public void setNumber_people(String number_people) {
		this.number_people = number_people;
	}

	/**
	 * Seconds as text; multiply by 1000 before building a Java time in milliseconds: "60" is 60000
	 * ms.
	 */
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

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	/**
	 * The gold cost of entry, as text; parse it before comparing with a balance.
	 */
	public String getGold_number() {
		return gold_number;
	}

	public void setGold_number(String gold_number) {
		this.gold_number = gold_number;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Compare as text: "1" is signing up, "2" is running, and anything else, null included, means
	 * ended.
	 */
	public String getGame_status() {
		return game_status;
	}

	public void setGame_status(String game_status) {
		this.game_status = game_status;
	}

	/**
	 * "1" means the game has an invite code; any other value means it has none.
	 */
	public String getInvite_code_state() {
		return invite_code_state;
	}

	public void setInvite_code_state(String invite_code_state) {
		this.invite_code_state = invite_code_state;
	}

	/**
	 * invite_code has a setter but no getter, so it can be set but not read through this class.
	 */
	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * content, sign and remain_days come from the start_countdown answer and stay null on an item
	 * that was not filled from it.
	 */
	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getRemain_days() {
		return remain_days;
	}

	public void setRemain_days(String remain_days) {
		this.remain_days = remain_days;
	}
}
