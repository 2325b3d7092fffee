/*
 * Holds a flat table of 458 named int values, one public static field per name, with no methods
 * and no logic: callers read a value by naming the field, and nothing here converts, checks or
 * looks anything up. Every field is static and not final, so all code in the same class loader
 * shares one copy, any of it may reassign a value, and none of the fields is a compile-time
 * constant. The abstract class declares no constructor and no instance members, so it serves only
 * as a namespace for these fields. Each value is written as a literal and is larger than the one
 * above it, so a field's place in the listing does not compute its value.
 */
package app.res;

/**
 * String resource IDs of the app.
 */
public abstract class ResourceIds {
    /**
     * First of 59 agc_ fields whose values rise by exactly one per entry, from 2131820571 here to
     * 2131820629 at the end of the group; 2131820629 - 2131820571 = 58 steps, plus the starting
     * value, gives the 59 entries. The names differ only in their long uppercase suffix, so one
     * mistyped character either fails to compile or silently selects a different value.
     */
    public static int agc_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 2131820571;
    /**
     * Because these fields are not final, they are not constant expressions in Java, so none of
     * them can serve as a case label in a switch or as an annotation element value; code that
     * branches on them has to compare with if and else instead.
     */
    public static int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131820572;
    public static int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131820573;
    public static int agc_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 2131820574;
    public static int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131820575;
    public static int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131820576;
    /**
     * This suffix has an agc_ entry but no agc_plugin_ entry. The plugin group instead has a
     * suffix of its own, starting 20C39C, right after 1DAF20. So the two lists are not one-to-one,
     * even though most suffixes appear in both.
     */
    public static int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 2131820577;
    /**
     * The gap between an agc_ value and the agc_plugin_ value with the same suffix is 59 here
     * (2131820578 against 2131820637), as it is for the first six suffixes. One suffix missing
     * from the plugin list and one extra suffix in it cancel out by this point.
     */
    public static int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131820578;
    public static int agc_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 2131820579;
    public static int agc_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 2131820580;
    public static int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131820581;
    public static int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131820582;
    public static int agc_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 2131820583;
    public static int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131820584;
    public static int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131820585;
    public static int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131820586;
    public static int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131820587;
    public static int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131820588;
    public static int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131820589;
    public static int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131820590;
    public static int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131820591;
    public static int agc_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 2131820592;
    /**
     * Every value in the class is strictly greater than the one before it, so no two fields share
     * a value. A number read back from elsewhere therefore matches at most one field name here,
     * but reassigning any field at run time can break that.
     */
    public static int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131820593;
    public static int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131820594;
    public static int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131820595;
    public static int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131820596;
    public static int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131820597;
    public static int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131820598;
    public static int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131820599;
    public static int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131820600;
    public static int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131820601;
    public static int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131820602;
    /**
     * Reading any of these fields is a read of a static field that is not a constant, so the first
     * such read triggers initialization of ResourceIds. That initialization is where the literal
     * values are stored.
     */
    public static int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131820603;
    public static int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131820604;
    public static int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131820605;
    public static int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131820606;
    public static int agc_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 2131820607;
    public static int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131820608;
    public static int agc_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 2131820609;
    public static int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131820610;
    public static int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131820611;
    public static int agc_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 2131820612;
    public static int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131820613;
    public static int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131820614;
    /**
     * The suffix starting B9EAB7 exists only in the agc_ group. From this entry on, the matching
     * agc_plugin_ value is 58 higher rather than 59: the suffix starting BBDF9F is 2131820616 here
     * and 2131820674 in the plugin group.
     */
    public static int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 2131820615;
    public static int agc_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 2131820616;
    public static int agc_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 2131820617;
    public static int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131820618;
    public static int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131820619;
    public static int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131820620;
    public static int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131820621;
    public static int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131820622;
    /**
     * The suffix starting D96112 is another one found only in this group. The plugin group has the
     * suffix starting DA2F07 in the same sorted position, so the gap stays at 58 through the
     * suffix starting EE001E (2131820626 against 2131820684).
     */
    public static int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 2131820623;
    public static int agc_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 2131820624;
    public static int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131820625;
    public static int agc_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 2131820626;
    /**
     * The suffix starting F56D9E is the last one found only in the agc_ group. After it the gap
     * drops to 57, as the suffix starting F8EBEB (2131820628 against 2131820685) and the one
     * starting FD0DD1 (2131820629 against 2131820686) show. Code that pairs the two groups must
     * match by suffix, not by adding a fixed number.
     */
    public static int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 2131820627;
    public static int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131820628;
    /**
     * The agc_ run ends here, and the next entry continues at 2131820630. The two prefixed groups
     * together therefore cover one unbroken range of 116 values, 2131820571 through 2131820686.
     */
    public static int agc_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 2131820629;
    /**
     * First of 57 agc_plugin_ fields, again one apart, from 2131820630 to 2131820686 (56 steps
     * plus the start). Fifty-five suffixes are shared with the agc_ group; this group lacks four
     * of that group's suffixes and adds two of its own, so 59 - 4 + 2 = 57.
     */
    public static int agc_plugin_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 2131820630;
    public static int agc_plugin_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131820631;
    public static int agc_plugin_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131820632;
    public static int agc_plugin_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 2131820633;
    public static int agc_plugin_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131820634;
    public static int agc_plugin_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131820635;
    /**
     * This suffix is found only in the plugin group. It takes 2131820636, which moves every later
     * plugin value one step higher than it would be without this entry.
     */
    public static int agc_plugin_20C39C427C0DC45EDDE623F1961B39EF8692D82E13D5C53E83B87FE9C2545BE3 = 2131820636;
    public static int agc_plugin_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131820637;
    public static int agc_plugin_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 2131820638;
    public static int agc_plugin_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 2131820639;
    public static int agc_plugin_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131820640;
    public static int agc_plugin_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131820641;
    public static int agc_plugin_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 2131820642;
    public static int agc_plugin_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131820643;
    public static int agc_plugin_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131820644;
    public static int agc_plugin_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131820645;
    public static int agc_plugin_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131820646;
    public static int agc_plugin_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131820647;
    public static int agc_plugin_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131820648;
    public static int agc_plugin_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131820649;
    public static int agc_plugin_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131820650;
    public static int agc_plugin_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 2131820651;
    public static int agc_plugin_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131820652;
    public static int agc_plugin_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131820653;
    public static int agc_plugin_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131820654;
    public static int agc_plugin_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131820655;
    public static int agc_plugin_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131820656;
    public static int agc_plugin_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131820657;
    public static int agc_plugin_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131820658;
    public static int agc_plugin_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131820659;
    public static int agc_plugin_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131820660;
    public static int agc_plugin_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131820661;
    public static int agc_plugin_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131820662;
    /**
     * These are plain static fields with no volatile modifier and no locking. If one thread
     * reassigns a field after class initialization, the Java memory model does not guarantee that
     * other threads see the new value until some synchronization links them.
     */
    public static int agc_plugin_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131820663;
    public static int agc_plugin_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131820664;
    public static int agc_plugin_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131820665;
    public static int agc_plugin_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 2131820666;
    public static int agc_plugin_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131820667;
    public static int agc_plugin_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 2131820668;
    public static int agc_plugin_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131820669;
    public static int agc_plugin_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131820670;
    public static int agc_plugin_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 2131820671;
    public static int agc_plugin_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131820672;
    public static int agc_plugin_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131820673;
    public static int agc_plugin_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 2131820674;
    public static int agc_plugin_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 2131820675;
    public static int agc_plugin_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131820676;
    public static int agc_plugin_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131820677;
    public static int agc_plugin_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131820678;
    public static int agc_plugin_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131820679;
    public static int agc_plugin_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131820680;
    /**
     * This suffix is found only in the plugin group and sits between the suffixes starting C84FA3
     * and E0F2A5. Its value, 2131820681, follows 2131820680 directly, and no value is left free
     * for the agc_-only suffix starting D96112.
     */
    public static int agc_plugin_DA2F073E06F78938166F247273729DFE465BF7E46105C13CE7CC651047BF0CA4 = 2131820681;
    public static int agc_plugin_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 2131820682;
    public static int agc_plugin_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131820683;
    public static int agc_plugin_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 2131820684;
    public static int agc_plugin_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131820685;
    /**
     * Last value of the prefixed range, 2131820686. The next field jumps to 2131820689, so no
     * field here holds 2131820687 or 2131820688.
     */
    public static int agc_plugin_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 2131820686;
    /**
     * From here the names are lowercase words joined by underscores, still sorted by character
     * code and still rising in value, but with gaps. This value is three above the one before it,
     * and the next is three above this one, so no field can be found by adding a fixed step to a
     * neighbour.
     */
    public static int all_apps = 2131820689;
    public static int app_name = 2131820692;
    public static int app_search = 2131820693;
    public static int arrow_hint_unlock_text = 2131820695;
    public static int authentication_failed = 2131820696;
    public static int authentication_succeeded = 2131820697;
    /**
     * Like every field here this is typed int, so it carries a number, not text. Anything that
     * needs text has to obtain it through that number in a separate step.
     */
    public static int banner_ad_unit_id = 2131820698;
    public static int battery_optimization_allowed_state = 2131820699;
    public static int battery_optimization_btn_app_settings = 2131820700;
    public static int battery_optimization_btn_power_optimization_settings = 2131820701;
    public static int battery_optimization_current_state_title = 2131820702;
    public static int battery_optimization_restricted_state = 2131820703;
    /**
     * The battery_optimization_ entries fill 2131820699 through 2131820706 without a gap. The
     * trailing 1 and 2 on the two text fields are part of their names and are not indexes into
     * anything.
     */
    public static int battery_optimization_text_1 = 2131820704;
    public static int battery_optimization_text_2 = 2131820705;
    public static int battery_optimization_title = 2131820706;
    /**
     * The value jumps by seven, from 2131820706 to 2131820713, between the battery fields and the
     * button_ fields.
     */
    public static int button_dismiss = 2131820713;
    public static int button_exit_loading = 2131820714;
    public static int button_screen_off = 2131820715;
    public static int button_stop_touchlock = 2131820716;
    /**
     * This entry is eight above the previous field's 2131820716. It sits among the c entries
     * rather than with the button_ fields because only the full name decides its place in the
     * order.
     */
    public static int cancel_button = 2131820724;
    public static int category_general_settings = 2131820725;
    public static int category_usage_settings = 2131820726;
    public static int change_consent = 2131820727;
    public static int click_here_toenable = 2131820732;
    /**
     * This is a jump of 19, from 2131820732 to 2131820751, one of the larger gaps in the first
     * part of the list.
     */
    public static int confirm_your_pattern = 2131820751;
    public static int contact_us = 2131820752;
    public static int default_web_client_id = 2131820753;
    /**
     * The dialog_ fields run without a gap from 2131820754 here to dialog_yes_button at
     * 2131820809, which is 56 values. A new field given a literal inside this range would share a
     * value with an existing name unless every later value were changed as well.
     */
    public static int dialog_accessibility_settings_message = 2131820754;
    public static int dialog_accessibility_settings_title = 2131820755;
    public static int dialog_button_got_it = 2131820756;
    public static int dialog_default_app_overlay_permission_title = 2131820757;
    public static int dialog_first_switch_to_auto_mode_message = 2131820758;
    public static int dialog_first_switch_to_auto_mode_title = 2131820759;
    public static int dialog_first_time_installed_apps_instructions_message = 2131820760;
    public static int dialog_first_time_installed_apps_instructions_title = 2131820761;
    public static int dialog_guide_disable_screen_pinning_lockscreen_action = 2131820762;
    public static int dialog_guide_disable_screen_pinning_lockscreen_cancel = 2131820763;
    public static int dialog_guide_disable_screen_pinning_lockscreen_message = 2131820764;
    public static int dialog_guide_disable_screen_pinning_lockscreen_title = 2131820765;
    public static int dialog_important_message_text = 2131820766;
    public static int dialog_important_message_title = 2131820767;
    public static int dialog_keep_screen_on_message = 2131820768;
    public static int dialog_keep_screen_on_title = 2131820769;
    /**
     * The trailing 0 and 1 make two separate fields, one value apart (2131820770 and 2131820771).
     * Nothing derives one from the other.
     */
    public static int dialog_live_lock_restore_purchase_message_0 = 2131820770;
    public static int dialog_live_lock_restore_purchase_message_1 = 2131820771;
    public static int dialog_live_lock_restore_purchase_title = 2131820772;
    public static int dialog_live_lock_unlimited_get_discount = 2131820773;
    public static int dialog_live_lock_unlimited_get_discount_text = 2131820774;
    public static int dialog_live_lock_unlimited_message_1 = 2131820775;
    public static int dialog_live_lock_unlimited_title = 2131820776;
    public static int dialog_loading_all_apps_message = 2131820777;
    public static int dialog_loading_all_apps_title = 2131820778;
    public static int dialog_lock_default_apps_action = 2131820779;
    public static int dialog_lock_default_apps_cancel = 2131820780;
    public static int dialog_lock_default_apps_message = 2131820781;
    public static int dialog_lock_default_apps_title = 2131820782;
    /**
     * This entry sorts right after the plain _title entry because its name starts with that whole
     * name. Its value is therefore exactly one higher: 2131820783 against 2131820782.
     */
    public static int dialog_lock_default_apps_title_2 = 2131820783;
    public static int dialog_main_do_not_show_again = 2131820784;
    public static int dialog_main_ok = 2131820785;
    public static int dialog_main_startup_message_1 = 2131820786;
    public static int dialog_main_startup_title_1 = 2131820787;
    public static int dialog_netflix_not_working_in_auto_mode_message = 2131820788;
    public static int dialog_netflix_not_working_in_auto_mode_title = 2131820789;
    public static int dialog_netflix_not_working_without_overlay_message = 2131820790;
    public static int dialog_netflix_not_working_without_overlay_title = 2131820791;
    public static int dialog_no_button = 2131820792;
    public static int dialog_proud_owner_full_version_title = 2131820793;
    public static int dialog_rate_dont_like = 2131820794;
    public static int dialog_rate_like = 2131820795;
    /**
     * This entry comes before every dialog_rate_us_ entry because 't' sorts before 'u'. The
     * rate_us fields then fill 2131820797 through 2131820804.
     */
    public static int dialog_rate_title = 2131820796;
    public static int dialog_rate_us_describe_problem = 2131820797;
    public static int dialog_rate_us_do_better = 2131820798;
    public static int dialog_rate_us_negative_btn = 2131820799;
    public static int dialog_rate_us_neutral_btn = 2131820800;
    public static int dialog_rate_us_positive_btn = 2131820801;
    public static int dialog_rate_us_positive_btn_feedback = 2131820802;
    public static int dialog_rate_us_rate_in_store = 2131820803;
    public static int dialog_rate_us_your_emotion = 2131820804;
    public static int dialog_unlock_shake_alert_negative_btn_1 = 2131820805;
    public static int dialog_unlock_shake_alert_positive_btn = 2131820806;
    public static int dialog_usage_stats_message = 2131820807;
    public static int dialog_usage_stats_title = 2131820808;
    public static int dialog_yes_button = 2131820809;
    /**
     * This is a jump of six, from 2131820809 to 2131820815, after the last dialog_ field.
     */
    public static int filtered_apps = 2131820815;
    public static int fingerprint_hardware_does_not_exists = 2131820816;
    public static int fingerprint_permission_not_enabled = 2131820817;
    public static int firebase_database_url = 2131820818;
    public static int follow_fb = 2131820819;
    public static int gcm_defaultSenderId = 2131820820;
    /**
     * Here _summary comes one value before _title (2131820821, then 2131820822) because 's' sorts
     * before 't'. The same pairing repeats for later settings, but it follows only from the names
     * and literals; the code does not enforce it.
     */
    public static int general_setting_fingerprint_enabled_summary = 2131820821;
    public static int general_setting_fingerprint_enabled_title = 2131820822;
    public static int general_setting_floating_lock_size_big = 2131820823;
    public static int general_setting_floating_lock_size_livelock = 2131820824;
    public static int general_setting_floating_lock_size_normal = 2131820825;
    public static int general_setting_floating_lock_size_small = 2131820826;
    public static int general_setting_floating_lock_visible_default_summary = 2131820827;
    public static int general_setting_floating_lock_visible_default_title = 2131820828;
    public static int general_setting_hardware_buttons_to_lock_summary = 2131820829;
    public static int general_setting_hardware_buttons_to_lock_title = 2131820830;
    /**
     * These duration entries follow name order: five, three, two and then unlimited take
     * 2131820831, 2131820832, 2131820833 and 2131820834. The numbers do not rise with the
     * durations the names mention, so comparing two values says nothing about which one is longer.
     */
    public static int general_setting_lock_duration_summary_five_minutes = 2131820831;
    public static int general_setting_lock_duration_summary_three_minutes = 2131820832;
    public static int general_setting_lock_duration_summary_two_minutes = 2131820833;
    public static int general_setting_lock_duration_summary_unlimited = 2131820834;
    public static int general_setting_lock_duration_title = 2131820835;
    /**
     * The same rule holds here: extralong, long, normal and short take 2131820836 to 2131820839 in
     * alphabetical order. The value for short is the largest of the four.
     */
    public static int general_setting_shake_duration_summary_extralong = 2131820836;
    public static int general_setting_shake_duration_summary_long = 2131820837;
    public static int general_setting_shake_duration_summary_normal = 2131820838;
    public static int general_setting_shake_duration_summary_short = 2131820839;
    public static int general_setting_shake_duration_title = 2131820840;
    public static int general_setting_shake_is_try_out = 2131820841;
    public static int general_setting_shake_no_accelerometer = 2131820842;
    public static int general_setting_shake_to_lock_summary = 2131820843;
    public static int general_setting_shake_to_lock_title = 2131820844;
    public static int general_setting_unlock_opacity_title = 2131820845;
    public static int general_setting_unlock_size_livelock = 2131820846;
    public static int general_setting_volume_keys_blocked_summary = 2131820847;
    public static int general_setting_volume_keys_blocked_title = 2131820848;
    public static int get_more_apps = 2131820849;
    /**
     * This field holds only an int, like every other one. It is not the text of a key and cannot
     * be used where text is expected.
     */
    public static int google_api_key = 2131820850;
    public static int google_app_id = 2131820851;
    public static int google_crash_reporting_api_key = 2131820852;
    public static int google_storage_bucket = 2131820853;
    public static int grant_notification_permission_dialog_text = 2131820854;
    public static int grant_notification_permission_dialog_title = 2131820855;
    public static int grant_overlay_canceled_dialog_text = 2131820856;
    /**
     * The _api33 ending is only part of the name, and nothing here chooses between this entry and
     * the plain one. Because this entry sorts between them, the plain _text and _title fields are
     * two apart, at 2131820856 and 2131820858.
     */
    public static int grant_overlay_canceled_dialog_text_api33 = 2131820857;
    public static int grant_overlay_canceled_dialog_title = 2131820858;
    public static int grant_overlay_canceled_dialog_title_api33 = 2131820859;
    public static int grant_overlay_dialog_text = 2131820860;
    public static int grant_overlay_dialog_title = 2131820861;
    public static int grant_overlay_done_redirect_in = 2131820862;
    public static int guide_button_loading = 2131820863;
    public static int guide_button_next = 2131820864;
    public static int guide_button_skip = 2131820865;
    public static int guide_button_try_it_now = 2131820866;
    public static int guide_content_enabled = 2131820867;
    public static int guide_content_unlocked = 2131820868;
    public static int guide_get_back_inside_touch_lock_app = 2131820869;
    public static int guide_get_back_inside_touch_lock_app_netflix = 2131820870;
    public static int guide_title_how_to_enable = 2131820871;
    public static int guide_title_how_to_unlock = 2131820872;
    public static int hardware_buttons_accessibility_description = 2131820873;
    public static int hardware_buttons_accessibility_summary = 2131820874;
    public static int hardware_keys_accessibility_service_name = 2131820875;
    public static int help_translate = 2131820876;
    /**
     * No field holds 2131820877; the entries on either side of that number differ by two.
     */
    public static int hint_background_service_text = 2131820878;
    public static int hint_get_help_button = 2131820879;
    public static int hint_get_help_text = 2131820880;
    public static int hint_get_help_title = 2131820881;
    public static int hint_screen_off_usage_text = 2131820882;
    public static int hint_screen_off_usage_title = 2131820883;
    public static int hint_screen_off_usage_try_it = 2131820884;
    public static int hint_unlock_pro_version_or_show_ads = 2131820885;
    public static int hint_unlock_pro_version_title = 2131820886;
    public static int important_msg_dialog_btn_action = 2131820888;
    public static int important_msg_dialog_text = 2131820889;
    public static int important_msg_dialog_title = 2131820890;
    public static int important_msg_package_download = 2131820891;
    public static int installed_apps_activity_title = 2131820892;
    public static int interstitial_ad_unitId = 2131820893;
    public static int is_home_unlock_notification_shown = 2131820894;
    /**
     * The key_ fields start here at 2131820896, one value past a gap, and run without gaps to the
     * last key_ entry at 2131820977. That is 82 values: 2131820977 - 2131820896 = 81, plus the
     * start.
     */
    public static int key_ad_network_type = 2131820896;
    public static int key_ads_free_unlocks_count = 2131820897;
    public static int key_ads_hide_this_screen = 2131820898;
    public static int key_ads_non_personalized = 2131820899;
    public static int key_ads_wait_for_dismiss_btn_seconds = 2131820900;
    public static int key_battery_optimization_alert_shown_this_month = 2131820901;
    public static int key_buy_unlimited_dialog_to_show = 2131820902;
    public static int key_currently_locked_app_is_delayed_lock = 2131820903;
    public static int key_currently_locked_app_package = 2131820904;
    public static int key_day_of_month_last_unlocked = 2131820905;
    public static int key_default_free_unlocks_count = 2131820906;
    public static int key_default_top_cardview_is_helptext = 2131820907;
    public static int key_default_top_cardview_is_hidden = 2131820908;
    public static int key_default_touch_lock_type = 2131820909;
    public static int key_developer_payload = 2131820910;
    public static int key_floating_lock_position_x = 2131820911;
    public static int key_floating_lock_position_y = 2131820912;
    public static int key_floating_lock_size_live_lock = 2131820913;
    public static int key_free_lock_duration_minutes = 2131820914;
    public static int key_initial_version_code = 2131820915;
    public static int key_invisible_unlock_dialog_do_not_show_again = 2131820916;
    public static int key_is_accessibility_app_tracking_denied = 2131820917;
    public static int key_is_accessibility_enabled_lock_live_lock = 2131820918;
    /**
     * The name ends in an underscore and must be written exactly that way. key_is_app_locked
     * without the underscore is not a field of this class.
     */
    public static int key_is_app_locked_ = 2131820919;
    public static int key_is_app_stopped = 2131820920;
    public static int key_is_auto_run_live_lock = 2131820921;
    public static int key_is_battery_optimization_enabled = 2131820922;
    public static int key_is_device_with_soft_keys = 2131820923;
    public static int key_is_device_with_soft_keys_user_overriden = 2131820924;
    public static int key_is_fingerprint_enabled = 2131820925;
    public static int key_is_first_run_installed_apps_instructions = 2131820926;
    public static int key_is_first_select_apps_run = 2131820927;
    public static int key_is_first_time_after_accessibility_update = 2131820928;
    public static int key_is_first_time_app_run = 2131820929;
    public static int key_is_first_time_double_tap_unlock_count = 2131820930;
    public static int key_is_first_time_pattern_activity_shown = 2131820931;
    /**
     * This name sorts after key_is_first_time_pattern_activity_shown because, at the first
     * character where they differ, '_' has a lower character code than 't'. It keeps its spelling
     * as shown.
     */
    public static int key_is_firsttime_outube_locked = 2131820932;
    public static int key_is_floating_lock_visible_by_default = 2131820933;
    public static int key_is_guide_try_in_yte_triggered = 2131820934;
    public static int key_is_invisible_buttons_vibrate = 2131820935;
    public static int key_is_lock_default_apps_dialog_shown = 2131820936;
    public static int key_is_locked_live_lock = 2131820937;
    public static int key_is_manually_run_live_lock = 2131820938;
    public static int key_is_netflix_not_working_on_manual_mode_warning_shown = 2131820939;
    public static int key_is_pattern_lock_enabled = 2131820940;
    public static int key_is_pattern_tactile_feedback_enabled = 2131820941;
    public static int key_is_phone_on_lockscreen_unlock_pinned_mode = 2131820942;
    public static int key_is_pro_version_cardview_dismissed = 2131820943;
    public static int key_is_rate_us_hide_forever = 2131820944;
    public static int key_is_rate_us_maybe_later_selected_dialog = 2131820945;
    public static int key_is_rate_us_option_never_selected_dialog = 2131820946;
    public static int key_is_rate_us_option_selected_dialog = 2131820947;
    public static int key_is_screen_off_cardview_dismissed = 2131820948;
    public static int key_is_screen_on_when_locked = 2131820949;
    public static int key_is_service_running_live_lock = 2131820950;
    public static int key_is_shake_enabled_live_lock = 2131820951;
    public static int key_is_shake_trial_depleted = 2131820952;
    public static int key_is_shake_trial_mode = 2131820953;
    public static int key_is_volume_keys_locked = 2131820954;
    public static int key_live_lock_duration_dialog_to_show = 2131820955;
    public static int key_lock_duration_live_lock = 2131820956;
    /**
     * The trailing 2 is part of the name. No field in this class has the same name without it.
     */
    public static int key_main_dialog_do_not_show_again2 = 2131820957;
    public static int key_max_free_number_of_unlocks_for_today = 2131820958;
    public static int key_new_version_notific_shown_for_version = 2131820959;
    public static int key_notification_duration_limited = 2131820960;
    public static int key_notification_get_unlimited = 2131820961;
    public static int key_number_of_taps_to_remove_live_lock = 2131820962;
    public static int key_number_of_times_app_opened_pokelock = 2131820963;
    public static int key_number_of_times_fingerprint_unlocked_livelock = 2131820964;
    public static int key_number_of_times_unlocked_livelock = 2131820965;
    /**
     * The shorter name comes first because the name below starts with all of it. They hold
     * 2131820966 and 2131820967.
     */
    public static int key_number_of_unlocks = 2131820966;
    public static int key_number_of_unlocks_for_today = 2131820967;
    public static int key_opacity_of_floating_unlock_icon = 2131820968;
    public static int key_previous_version_code = 2131820969;
    public static int key_proximity_screen_off_live_lock = 2131820970;
    public static int key_remove_lock_incoming_call = 2131820971;
    public static int key_shake_lock_duration_live_lock = 2131820972;
    public static int key_show_interstitial_frequency = 2131820973;
    public static int key_string_of_pattern_lock_live_lock = 2131820974;
    public static int key_timeout_unlock_with_buttons = 2131820975;
    public static int key_touch_lock_type = 2131820976;
    public static int key_unlock_size_live_lock = 2131820977;
    /**
     * These three names follow the same sort and value rules as the rest. They sit after the last
     * key_ entry because 'e' sorts before 'l' as the second character, and they continue the run
     * as 2131820978 to 2131820980.
     */
    public static int kliuch_maksimalen_broi_avto_prilojeniq = 2131820978;
    public static int kliuch_otstupka = 2131820979;
    public static int kliuch_platena_versia = 2131820980;
    public static int launch_app = 2131820981;
    public static int lock_screen_security_not_enabled = 2131820983;
    public static int lock_type_hide_buttons_mode = 2131820984;
    public static int lock_type_overlay_mode = 2131820985;
    public static int lock_type_pinned_mode = 2131820986;
    public static int lock_type_title = 2131820987;
    /**
     * This is a jump of 17, from 2131820987 to 2131821004, after the lock_type_ fields.
     */
    public static int main_button_auto = 2131821004;
    public static int main_button_manual = 2131821005;
    public static int main_button_off = 2131821006;
    public static int main_button_on = 2131821007;
    public static int main_service_channel_description = 2131821008;
    public static int main_service_channel_name = 2131821009;
    public static int main_service_running = 2131821010;
    public static int main_service_running_summary = 2131821011;
    /**
     * This is a jump of 23, from 2131821011 to 2131821034.
     */
    public static int menu_help = 2131821034;
    public static int menu_restore_purchase = 2131821035;
    public static int menu_settings = 2131821036;
    public static int menu_show_tutorial = 2131821037;
    public static int misc_title = 2131821042;
    /**
     * This is the largest jump in the class: 63, from 2131821042 to 2131821105.
     */
    public static int need_your_action = 2131821105;
    public static int new_version_touch_lock = 2131821106;
    public static int notification_end_lock = 2131821107;
    public static int notification_grant_overlay_permission_text = 2131821108;
    public static int notification_grant_overlay_permission_title = 2131821109;
    public static int notification_home_unlocked_text = 2131821110;
    public static int notification_home_unlocked_text_samsung = 2131821111;
    /**
     * The plain _title and the _title_2 and _title_3 entries are three separate fields at
     * 2131821112, 2131821113 and 2131821114. The digits only order them by name.
     */
    public static int notification_home_unlocked_title = 2131821112;
    public static int notification_home_unlocked_title_2 = 2131821113;
    public static int notification_home_unlocked_title_3 = 2131821114;
    public static int notification_new_version_text = 2131821115;
    public static int notification_pin_mode_not_locked_text = 2131821116;
    public static int notification_pin_mode_not_locked_title = 2131821117;
    public static int notification_start_lock = 2131821118;
    /**
     * This is a jump of six from 2131821118. The name sorts before pattern_too_short because '_'
     * is lower than 'n' at the first character where they differ.
     */
    public static int patter_successfully_saved = 2131821124;
    public static int pattern_too_short = 2131821125;
    public static int permission_overlay = 2131821126;
    public static int placeholder_app_icon = 2131821127;
    public static int preference_android_battery_optimization = 2131821128;
    public static int privacy_policy = 2131821129;
    public static int pro_version = 2131821130;
    public static int project_id = 2131821131;
    public static int redraw_your_pattern = 2131821132;
    public static int register_at_least_one_fingerprint = 2131821133;
    public static int reminder_that_you_can_unlock_with_call = 2131821134;
    public static int remove_ads = 2131821135;
    public static int remove_ads_for_free_watch_video_message = 2131821136;
    public static int remove_ads_for_free_watch_video_title = 2131821137;
    public static int remove_ads_for_unlimited_duration_message = 2131821138;
    public static int remove_ads_for_unlimited_duration_title = 2131821139;
    public static int remove_ads_hide_this_screen = 2131821140;
    public static int remove_ads_loading_statistics = 2131821141;
    public static int remove_ads_locked_for_time_format = 2131821142;
    public static int remove_ads_locked_for_time_format_hours = 2131821143;
    public static int remove_ads_locked_for_time_seconds = 2131821144;
    public static int remove_ads_unlocked = 2131821145;
    /**
     * Assigning to any field, for example from a test, changes the value for every reader in the
     * same class loader from then on. Nothing here restores the literal value.
     */
    public static int remove_ads_unlocked_times = 2131821146;
    public static int remove_ads_was_locked_for = 2131821147;
    public static int request_overlay_toast = 2131821148;
    /**
     * This is a jump of five, from 2131821148 to 2131821153.
     */
    public static int select_app_header_text = 2131821153;
    public static int select_more_apps = 2131821154;
    public static int select_your_pattern = 2131821155;
    public static int service_name = 2131821156;
    public static int service_touch_lock_phone = 2131821157;
    public static int service_touch_lock_phone_summary = 2131821158;
    public static int service_touch_unlock_phone_summary = 2131821159;
    public static int set_pattern = 2131821160;
    public static int show_important_msg = 2131821161;
    /**
     * This is a jump of three, from 2131821161 to 2131821164.
     */
    public static int sms_share_message = 2131821164;
    public static int social_mail_not_that_great_message = 2131821165;
    public static int social_mail_not_that_great_subject = 2131821166;
    public static int social_no_email_clients_installed = 2131821167;
    public static int social_send_mail = 2131821168;
    /**
     * This is a jump of two, from 2131821168 to 2131821170.
     */
    public static int title_activity_fingerprint = 2131821170;
    public static int title_activity_live_lock_pattern = 2131821171;
    public static int to_use_need_your_action = 2131821172;
    public static int toast_already_full_version_user = 2131821173;
    public static int toast_exit_activity_double_back = 2131821174;
    public static int toast_press_play_before_countdown_ends = 2131821175;
    public static int unlocked_successfully = 2131821176;
    public static int usage_setting_battery_optimization_summary = 2131821177;
    public static int usage_setting_battery_optimization_title = 2131821178;
    /**
     * These entries follow name order: five, four, six and three seconds take 2131821179 to
     * 2131821182. As with the duration entries above, the values say nothing about how many
     * seconds each one names.
     */
    public static int usage_setting_invisible_buttons_vibrate_summary_five_sec = 2131821179;
    public static int usage_setting_invisible_buttons_vibrate_summary_four_sec = 2131821180;
    public static int usage_setting_invisible_buttons_vibrate_summary_six_sec = 2131821181;
    public static int usage_setting_invisible_buttons_vibrate_summary_three_sec = 2131821182;
    public static int usage_setting_pattern_summary = 2131821183;
    public static int usage_setting_pattern_title = 2131821184;
    public static int usage_setting_pattern_vibration_summary = 2131821185;
    public static int usage_setting_pattern_vibration_title = 2131821186;
    public static int usage_setting_proximity_screen_off_summary = 2131821187;
    public static int usage_setting_proximity_screen_off_title = 2131821188;
    public static int usage_setting_remove_lock_incoming_call_summary = 2131821189;
    public static int usage_setting_remove_lock_incoming_call_title = 2131821190;
    /**
     * This entry follows all usage_setting_ entries because "st" sorts after "se". That makes it
     * the value right after the last of them, 2131821191.
     */
    public static int usage_statistics_for_locked_app = 2131821191;
    /**
     * The difference between any two values in the class is small, at most 2131821193 - 2131820571
     * = 622. Subtracting one value from another therefore cannot overflow an int.
     */
    public static int version_important_msg = 2131821192;
    /**
     * This is the last and largest value, 2131821193. Integer.MAX_VALUE is 2147483647, so adding
     * any two of these fields overflows: 2131820571 + 2131820572 wraps to -31326153.
     */
    public static int welcome_to_livelock = 2131821193;
}
