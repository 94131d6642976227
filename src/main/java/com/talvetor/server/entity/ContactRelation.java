/*
 * Enum of the standard kinds of patient contact. Each constant overrides getName with a fixed
 * Chinese label and getId with a fixed number from 1 to 5, and getRelation maps a number back to
 * its constant.
 */
package com.talvetor.server.entity;

/**
 * 标准就诊人类型枚举.
 */
public enum ContactRelation {
	SELF {
		public String getName() {
			return "本人";
		};

		public int getId() {
			return 1;
		};
	},
	FAMILY {
		public String getName() {
			return "家人";
		};

		public int getId() {
			return 2;
		};
	},
	FRIEND {
		public String getName() {
			return "朋友";
		};

		public int getId() {
			return 3;
		};
	},
	RELATIVES {
		public String getName() {
			return "亲属";
		};

		public int getId() {
			return 4;
		};
	},
	OTHER {
		public String getName() {
			return "其他";
		};

		public int getId() {
			return 5;
		};
	};

	public abstract String getName();

	public abstract int getId();

	/**
	 * Any number outside 1 to 5, such as 0 or 9, takes the default branch and gives OTHER. The
	 * result is therefore never null, even though r starts as null.
	 */
	public static ContactRelation getRelation(int relation) {
		ContactRelation r = null;
		switch (relation) {
		case 1:
			r = SELF;
			break;
		case 2:
			r = FAMILY;
			break;
		case 3:
			r = FRIEND;
			break;
		case 4:
			r = RELATIVES;
			break;
		case 5:
			r = OTHER;
			break;
		default:
			r = OTHER;
			break;
		}

		return r;

	}

}
