/*
 * Defines integer arrays of attribute identifiers (ATTRS_*) and int constants that give positions
 * within them. Each constant's value equals the number after its underscore. A constant is valid
 * only against its own array, because the same identifier sits at different positions in different
 * arrays. All members are static; the class holds no state beyond these fields.
 */
package app.resources;

/**
 * Attribute sets (ATTRS_*) and, for each set, the index of an attribute within it
 * (named after the set, followed by the index).
 */
public final class AttrIds
{
    /**
     * The constants are interleaved across sets rather than grouped, so find a set's indices by
     * prefix, not by place in the file; for example, LAYOUT_5 through LAYOUT_16 begin here while
     * LAYOUT_0 to LAYOUT_4 appear much further down.
     */
    public static final int LAYOUT_5 = 5;
    /**
     * SET5_40 selects ATTRS_SET5[40], which is 2130969521; ATTRS_SET5 has 42 entries, so 41 is its
     * highest valid index.
     */
    public static final int SET5_40 = 40;
    public static final int SET15_15 = 15;
    public static final int SET26_0 = 0;
    public static final int SET30_3 = 3;
    /**
     * SET32_39 selects ATTRS_SET32[39]: 5 leading values, then 11 values from 2130968680 to
     * 2130968690, then runs of 6, 6, 7 and 1 bring index 36 to 2130969007, so index 39 is
     * 2130969010.
     */
    public static final int SET32_39 = 39;
    public static final int LAYOUT_6 = 6;
    public static final int SET5_41 = 41;
    public static final int SET15_16 = 16;
    public static final int SET30_4 = 4;
    public static final int SET32_40 = 40;
    public static final int LAYOUT_7 = 7;
    /**
     * SET15_19 selects ATTRS_SET15[19] = 2130969436; the constants for this set jump from SET15_16
     * to SET15_19.
     */
    public static final int SET15_19 = 19;
    public static final int SET27_0 = 0;
    public static final int SET30_5 = 5;
    public static final int SET32_41 = 41;
    public static final int LAYOUT_8 = 8;
    public static final int SET6_0 = 0;
    public static final int SET15_20 = 20;
    public static final int SET27_1 = 1;
    public static final int SET30_6 = 6;
    public static final int SET32_42 = 42;
    public static final int LAYOUT_9 = 9;
    public static final int SET6_1 = 1;
    public static final int SET27_2 = 2;
    public static final int SET30_7 = 7;
    public static final int SET32_43 = 43;
    public static final int LAYOUT_10 = 10;
    public static final int SET6_2 = 2;
    public static final int SET16_0 = 0;
    public static final int SET27_3 = 3;
    public static final int SET30_8 = 8;
    public static final int SET32_44 = 44;
    public static final int LAYOUT_11 = 11;
    public static final int SET6_3 = 3;
    public static final int SET16_1 = 1;
    public static final int SET27_4 = 4;
    public static final int SET30_9 = 9;
    public static final int SET32_45 = 45;
    public static final int LAYOUT_12 = 12;
    public static final int SET6_4 = 4;
    public static final int SET16_2 = 2;
    public static final int SET27_5 = 5;
    public static final int SET30_10 = 10;
    public static final int SET32_46 = 46;
    public static final int LAYOUT_13 = 13;
    public static final int SET6_5 = 5;
    public static final int SET27_6 = 6;
    /**
     * SET30_12 selects 2130968984, the first of the larger values in ATTRS_SET30, which follows
     * the twelve smaller ones at indices 0 to 11.
     */
    public static final int SET30_12 = 12;
    public static final int SET32_47 = 47;
    public static final int LAYOUT_14 = 14;
    public static final int SET6_6 = 6;
    /**
     * Constants for ATTRS_SET17 start at 1, so SET17_1 selects 2130968864; positions 0 (16843277)
     * and 5 have no constant here.
     */
    public static final int SET17_1 = 1;
    public static final int SET27_7 = 7;
    public static final int SET30_14 = 14;
    public static final int SET32_48 = 48;
    public static final int LAYOUT_15 = 15;
    public static final int SET17_2 = 2;
    public static final int SET27_8 = 8;
    public static final int SET32_49 = 49;
    public static final int LAYOUT_16 = 16;
    public static final int SET7_0 = 0;
    public static final int SET17_3 = 3;
    public static final int SET27_9 = 9;
    public static final int SET31_0 = 0;
    public static final int SET32_50 = 50;
    public static final int SET7_1 = 1;
    public static final int SET17_4 = 4;
    public static final int SET32_51 = 51;
    /**
     * SET5_0 through SET5_37 follow ATTRS_SET5 position by position; the next constant for this
     * set is SET5_39.
     */
    public static final int SET5_0 = 0;
    public static final int SET17_6 = 6;
    /**
     * SET28_0 to SET28_7 cover all eight entries of ATTRS_SET28; SET28_0 selects 16843039, which
     * is also ATTRS_LAYOUT[0], ATTRS_SET5[4] and ATTRS_SET32[2].
     */
    public static final int SET28_0 = 0;
    public static final int SET32_0 = 0;
    public static final int SET32_52 = 52;
    public static final int SET5_1 = 1;
    public static final int SET8_0 = 0;
    public static final int SET17_7 = 7;
    public static final int SET28_1 = 1;
    public static final int SET32_1 = 1;
    public static final int SET32_53 = 53;
    public static final int SET5_2 = 2;
    public static final int SET8_1 = 1;
    public static final int SET17_8 = 8;
    public static final int SET28_2 = 2;
    public static final int SET32_2 = 2;
    public static final int SET32_54 = 54;
    public static final int SET5_3 = 3;
    public static final int SET8_2 = 2;
    public static final int SET17_9 = 9;
    public static final int SET28_3 = 3;
    public static final int SET32_3 = 3;
    public static final int SET32_57 = 57;
    public static final int SET5_4 = 4;
    public static final int SET28_4 = 4;
    public static final int SET32_4 = 4;
    public static final int SET32_58 = 58;
    public static final int SET5_5 = 5;
    public static final int SET9_0 = 0;
    public static final int SET18_0 = 0;
    public static final int SET28_5 = 5;
    public static final int SET32_5 = 5;
    public static final int SET32_59 = 59;
    public static final int SET5_6 = 6;
    public static final int SET9_1 = 1;
    public static final int SET18_1 = 1;
    public static final int SET28_6 = 6;
    public static final int SET32_6 = 6;
    public static final int SET32_60 = 60;
    public static final int SET5_7 = 7;
    public static final int SET18_2 = 2;
    public static final int SET28_7 = 7;
    public static final int SET32_7 = 7;
    public static final int SET32_61 = 61;
    public static final int SET5_8 = 8;
    public static final int SET10_0 = 0;
    public static final int SET18_3 = 3;
    public static final int SET32_8 = 8;
    public static final int SET32_62 = 62;
    public static final int SET5_9 = 9;
    public static final int SET18_4 = 4;
    /**
     * SET29_0 to SET29_25 cover all 26 entries of ATTRS_SET29.
     */
    public static final int SET29_0 = 0;
    public static final int SET32_9 = 9;
    public static final int SET32_63 = 63;
    public static final int SET5_10 = 10;
    public static final int SET11_0 = 0;
    public static final int SET18_5 = 5;
    public static final int SET29_1 = 1;
    public static final int SET32_10 = 10;
    public static final int SET32_64 = 64;
    public static final int SET5_11 = 11;
    public static final int SET11_1 = 1;
    public static final int SET18_6 = 6;
    public static final int SET29_2 = 2;
    public static final int SET32_11 = 11;
    public static final int SET5_12 = 12;
    public static final int SET18_7 = 7;
    public static final int SET29_3 = 3;
    public static final int SET32_12 = 12;
    public static final int SET33_0 = 0;
    public static final int SET5_13 = 13;
    public static final int SET12_0 = 0;
    public static final int SET18_8 = 8;
    public static final int SET29_4 = 4;
    public static final int SET32_13 = 13;
    public static final int SET33_1 = 1;
    /**
     * BASE_0 to BASE_7 cover all eight entries of ATTRS_BASE; for example, BASE_3 selects
     * 2130968912, the first value past the three smaller ones.
     */
    public static final int BASE_0 = 0;
    public static final int SET5_14 = 14;
    public static final int SET12_1 = 1;
    public static final int SET18_9 = 9;
    public static final int SET29_5 = 5;
    public static final int SET32_14 = 14;
    public static final int SET33_2 = 2;
    public static final int BASE_1 = 1;
    public static final int SET5_15 = 15;
    public static final int SET12_2 = 2;
    public static final int SET29_6 = 6;
    public static final int SET32_15 = 15;
    public static final int BASE_2 = 2;
    public static final int SET5_16 = 16;
    public static final int SET19_0 = 0;
    public static final int SET29_7 = 7;
    public static final int SET32_16 = 16;
    public static final int BASE_3 = 3;
    public static final int SET5_17 = 17;
    public static final int SET13_0 = 0;
    public static final int SET19_1 = 1;
    public static final int SET29_8 = 8;
    public static final int SET32_17 = 17;
    public static final int BASE_4 = 4;
    public static final int SET5_18 = 18;
    public static final int SET13_1 = 1;
    public static final int SET29_9 = 9;
    public static final int SET32_18 = 18;
    public static final int BASE_5 = 5;
    public static final int SET5_19 = 19;
    public static final int SET13_2 = 2;
    public static final int SET20_0 = 0;
    public static final int SET29_10 = 10;
    public static final int SET32_19 = 19;
    public static final int BASE_6 = 6;
    public static final int SET5_20 = 20;
    public static final int SET13_3 = 3;
    public static final int SET20_1 = 1;
    public static final int SET29_11 = 11;
    public static final int SET32_20 = 20;
    public static final int BASE_7 = 7;
    public static final int SET5_21 = 21;
    public static final int SET29_12 = 12;
    public static final int SET32_21 = 21;
    public static final int SET5_22 = 22;
    public static final int SET14_0 = 0;
    public static final int SET21_0 = 0;
    public static final int SET29_13 = 13;
    public static final int SET32_22 = 22;
    /**
     * EXTRA_0 and EXTRA_1 cover both entries of ATTRS_EXTRA.
     */
    public static final int EXTRA_0 = 0;
    public static final int SET5_23 = 23;
    public static final int SET21_1 = 1;
    public static final int SET29_14 = 14;
    public static final int SET32_23 = 23;
    public static final int EXTRA_1 = 1;
    public static final int SET5_24 = 24;
    public static final int SET15_0 = 0;
    public static final int SET29_15 = 15;
    public static final int SET32_24 = 24;
    public static final int SET5_25 = 25;
    public static final int SET15_1 = 1;
    public static final int SET22_0 = 0;
    public static final int SET29_16 = 16;
    public static final int SET32_25 = 25;
    /**
     * SHAPE_0 to SHAPE_6 cover the seven entries of ATTRS_SHAPE; SHAPE_6 selects 2130969603.
     */
    public static final int SHAPE_0 = 0;
    public static final int SET5_26 = 26;
    public static final int SET15_2 = 2;
    public static final int SET22_1 = 1;
    public static final int SET29_17 = 17;
    public static final int SET32_26 = 26;
    public static final int SHAPE_1 = 1;
    public static final int SET5_27 = 27;
    public static final int SET15_3 = 3;
    public static final int SET22_2 = 2;
    public static final int SET29_18 = 18;
    public static final int SET32_27 = 27;
    public static final int SHAPE_2 = 2;
    public static final int SET5_28 = 28;
    public static final int SET15_4 = 4;
    public static final int SET29_19 = 19;
    public static final int SET32_28 = 28;
    public static final int SHAPE_3 = 3;
    public static final int SET5_29 = 29;
    public static final int SET15_5 = 5;
    public static final int SET23_0 = 0;
    public static final int SET29_20 = 20;
    public static final int SET32_29 = 29;
    public static final int SHAPE_4 = 4;
    public static final int SET5_30 = 30;
    public static final int SET15_6 = 6;
    public static final int SET23_1 = 1;
    public static final int SET29_21 = 21;
    public static final int SET32_30 = 30;
    public static final int SHAPE_5 = 5;
    public static final int SET5_31 = 31;
    public static final int SET15_7 = 7;
    public static final int SET23_2 = 2;
    public static final int SET29_22 = 22;
    public static final int SET32_31 = 31;
    public static final int SHAPE_6 = 6;
    public static final int SET5_32 = 32;
    public static final int SET15_8 = 8;
    /**
     * SET29_23 selects 2130969484, not 2130969483, because the values skip 2130969483; an index
     * here cannot be found by subtracting the first value.
     */
    public static final int SET29_23 = 23;
    public static final int SET32_32 = 32;
    public static final int SET5_33 = 33;
    public static final int SET15_9 = 9;
    public static final int SET24_0 = 0;
    public static final int SET29_24 = 24;
    public static final int SET32_33 = 33;
    /**
     * LAYOUT_0 to LAYOUT_16 index the first 17 of the 18 entries of ATTRS_LAYOUT; LAYOUT_16
     * selects 2130969383.
     */
    public static final int LAYOUT_0 = 0;
    public static final int SET5_34 = 34;
    public static final int SET15_10 = 10;
    public static final int SET24_1 = 1;
    public static final int SET29_25 = 25;
    public static final int SET32_34 = 34;
    public static final int LAYOUT_1 = 1;
    public static final int SET5_35 = 35;
    public static final int SET15_11 = 11;
    public static final int SET24_2 = 2;
    public static final int SET32_35 = 35;
    public static final int LAYOUT_2 = 2;
    public static final int SET5_36 = 36;
    public static final int SET15_12 = 12;
    public static final int SET30_0 = 0;
    public static final int SET32_36 = 36;
    public static final int LAYOUT_3 = 3;
    public static final int SET5_37 = 37;
    public static final int SET15_13 = 13;
    public static final int SET25_0 = 0;
    public static final int SET30_1 = 1;
    public static final int SET32_37 = 37;
    public static final int LAYOUT_4 = 4;
    public static final int SET5_39 = 39;
    public static final int SET15_14 = 14;
    public static final int SET30_2 = 2;
    public static final int SET32_38 = 38;

    /**
     * Every ATTRS_ array lists its values in ascending order, and each index constant is tied to a
     * position. Inserting or removing an entry shifts every later position, so the matching
     * constants must change along with it.
     */
    public static final int[] ATTRS_BASE = new int[]{ 16842964, 16843919, 16844096,
            2130968912, 2130968938, 2130969160, 2130969161, 2130969434 };

    public static final int[] ATTRS_EXTRA = new int[]{ 2130969157,
            2130969158 };

    public static final int[] ATTRS_SHAPE = new int[]{ 2130968643,
            2130968653, 2130968655, 2130969021, 2130969214, 2130969276, 2130969603 };

    /**
     * 2130969383 and 2130969386 end this array at 16 and 17, but they sit at 37 and 38 in
     * ATTRS_SET5, at 17 and 18 in ATTRS_SET15, at 0 and 1 in ATTRS_SET21 and at 55 and 56 in
     * ATTRS_SET32, so a LAYOUT_ index read against another array yields a different value.
     */
    public static final int[] ATTRS_LAYOUT = new int[]{ 16843039, 16843840,
            2130968651, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666,
            2130968668, 2130968669, 2130968670, 2130969000, 2130969290, 2130969292,
            2130969293, 2130969296, 2130969383, 2130969386 };

    public static final int[] ATTRS_SET5 = new int[]{ 16842804, 16842901,
            16842904, 16842923, 16843039, 16843087, 16843237, 2130968729, 2130968730, 2130968733,
            2130968734, 2130968736, 2130968737, 2130968738, 2130968740, 2130968741, 2130968742,
            2130968743, 2130968744, 2130968745, 2130968746, 2130968751, 2130968752, 2130968753,
            2130968755, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775,
            2130968776, 2130968927, 2130969012, 2130969024, 2130969029, 2130969361, 2130969383,
            2130969386, 2130969394, 2130969521, 2130969530 };

    /**
     * The seven entries map onto SET6_0 to SET6_6; 2130969380 and 2130969403 sit here at 4 and 6
     * but at 1 and 2 in ATTRS_SET16.
     */
    public static final int[] ATTRS_SET6 = new int[]{ 2130968728, 2130968747, 2130968748, 2130968749,
            2130969380, 2130969401, 2130969403 };

    public static final int[] ATTRS_SET7 = new int[]{ 2130968766, 2130968769 };

    public static final int[] ATTRS_SET8 = new int[]{ 2130968767, 2130969206, 2130969381 };

    public static final int[] ATTRS_SET9 = new int[]{ 2130968660, 2130968661 };

    /**
     * ATTRS_SET10 holds only the first value of ATTRS_SET9, so SET10_0 and SET9_0 read the same
     * identifier, while SET9_1 has no counterpart here.
     */
    public static final int[] ATTRS_SET10 = new int[]{ 2130968660 };

    public static final int[] ATTRS_SET11 = new int[]{ 2130969072, 2130969164 };

    public static final int[] ATTRS_SET12 = new int[]{ 16843017, 16843264, 2130968996 };

    public static final int[] ATTRS_SET13 = new int[]{ 2130968644, 2130968645, 2130968646,
            2130968647 };

    public static final int[] ATTRS_SET14 = new int[]{ 16843296 };

    public static final int[] ATTRS_SET15 = new int[]{ 16842964, 16843191, 16843192,
            16843193, 16843194, 16843237, 2130968651, 2130968652, 2130968839, 2130968912, 2130969023,
            2130969025, 2130969026, 2130969027, 2130969030, 2130969031, 2130969361, 2130969383,
            2130969386, 2130969436, 2130969437 };

    public static final int[] ATTRS_SET16 = new int[]{ 2130968727, 2130969380, 2130969403 };

    public static final int[] ATTRS_SET17 = new int[]{ 16843277, 2130968864, 2130968865, 2130968866,
            2130968867, 2130969275, 2130969347, 2130969630, 2130969631, 2130969632 };

    /**
     * The first four values equal ATTRS_SET15 positions 1 to 4, so SET18_0 to SET18_3 correspond
     * to SET15_1 to SET15_4 by value but not by index.
     */
    public static final int[] ATTRS_SET18 = new int[]{ 16843191, 16843192, 16843193, 16843194,
            2130969056, 2130969065, 2130969066, 2130969073, 2130969074, 2130969078 };

    /**
     * ATTRS_SET19 and ATTRS_SET20 have identical contents but are separate array objects, so a
     * write to an element of one is not seen through the other.
     */
    public static final int[] ATTRS_SET19 = new int[]{ 2130968704, 2130969600 };

    public static final int[] ATTRS_SET20 = new int[]{ 2130968704, 2130969600 };

    public static final int[] ATTRS_SET21 = new int[]{ 2130969383, 2130969386 };

    public static final int[] ATTRS_SET22 = new int[]{ 16843958, 16844159, 2130969163 };

    public static final int[] ATTRS_SET23 = new int[]{ 16842804, 16844159, 2130969163 };

    public static final int[] ATTRS_SET24 = new int[]{ 2130969268, 2130969441, 2130969556 };

    public static final int[] ATTRS_SET25 = new int[]{ 2130969206 };

    public static final int[] ATTRS_SET26 = new int[]{ 2130968667 };

    /**
     * The values skip 2130968839, which lives at ATTRS_SET15[8], so SET27_5 selects 2130968840.
     */
    public static final int[] ATTRS_SET27 = new int[]{ 2130968834, 2130968835, 2130968836,
            2130968837, 2130968838, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844 };

    public static final int[] ATTRS_SET28 = new int[]{ 16843039, 2130968610, 2130968627, 2130968648,
            2130968651, 2130968652, 2130968912, 2130969212 };

    public static final int[] ATTRS_SET29 = new int[]{ 2130969460, 2130969461, 2130969462,
            2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469,
            2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476,
            2130969477, 2130969478, 2130969479, 2130969480, 2130969481, 2130969482,
            2130969484,
            2130969485, 2130969486 };

    public static final int[] ATTRS_SET30 = new int[]{ 16842901, 16842902, 16842903,
            16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692,
            16844165,
            2130968984, 2130968993, 2130969491, 2130969525 };

    public static final int[] ATTRS_SET31 = new int[]{ 2130969523 };

    /**
     * ATTRS_SET32 is the largest set, with 65 entries; its constants cover indices 0 to 54 and 57
     * to 64, and SET32_64 selects the last value, 2130969447.
     */
    public static final int[] ATTRS_SET32 = new int[]{ 16842766, 16842906, 16843039, 16843071,
            16843088, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685,
            2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968845, 2130968846,
            2130968847, 2130968848, 2130968849, 2130968850, 2130968919, 2130968920, 2130968921,
            2130968922, 2130968923, 2130968924, 2130968930, 2130968931, 2130968932, 2130968933,
            2130968934, 2130968935, 2130968936, 2130968939, 2130969007, 2130969008, 2130969009,
            2130969010, 2130969015, 2130969016, 2130969017, 2130969018, 2130969300, 2130969301,
            2130969302, 2130969303, 2130969304, 2130969314, 2130969315, 2130969316, 2130969333,
            2130969334, 2130969335, 2130969383, 2130969386, 2130969422, 2130969423, 2130969424,
            2130969425, 2130969426, 2130969445, 2130969446, 2130969447 };

    /**
     * The first value, 16842804, is also the first entry of ATTRS_SET5 and ATTRS_SET23.
     */
    public static final int[] ATTRS_SET33 = new int[]{ 16842804, 2130968925, 2130968926 };
}
