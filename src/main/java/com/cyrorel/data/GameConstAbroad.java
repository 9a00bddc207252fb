/*
 * Names integer game IDs, each distinct. The values are not in declaration order (84 is declared
 * before 83) and have gaps.
 */
package com.cyrorel.data;

public class GameConstAbroad {

    /**
     * These are int constants while DataCache.gameId holds a String, so comparing them needs a
     * conversion.
     */
    public static final int GAME_ID_TACHI_PANDA = 38;
    public static final int GAME_ID_GUANYUNCHANG = 40;
    public static final int GAME_ID_TIANZI = 44;
    public static final int GAME_ID_JIUYINZHENJING = 54;
    public static final int GAME_ID_SAKURA_SANGUO = 56;
    public static final int GAME_ID_TACHI_PANDA_2 = 59;

    public static final int GAME_ID_TACHI_PANDA_3 = 82;

    public static final int GAME_ID_JIUYINZHENJING_3D = 84;
    public static final int GAME_ID_JIUYINZHENJING_GMD = 83;
    public static final int GAME_ID_MAGICAL_DRAGON = 85;

    public static final int GAME_ID_JIUYANGSHENGONG_QY = 88;


    public static final int GAME_ID_HEAVEN_2 = 73;

    public static final int GAME_ID_APES_RISE = 91;

    public static final int GAME_ID_NIGNT_AND_LIGHT = 98;

    public static final int GAME_ID_TAIWAN_KONGLONG= 100;
    public static final int GAME_ID_DUNGEON_GUARDIANS= 109;

}
