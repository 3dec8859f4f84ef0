package com.cydelio.ads;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }
    }

    public static final class animator {
        private animator() {
        }
    }

    public static final class attr {
        private attr() {
        }
    }

    public static final class bool {
        private bool() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class dimen {
        private dimen() {
        }
    }

    public static final class drawable {
        private drawable() {
        }
    }

    public static final class id {
        public static final int viewId1 = 2131296375;
        public static final int viewId2 = 2131296376;
        public static final int viewId3 = 2131296380;
        public static final int viewId4 = 2131296411;
        public static final int viewId5 = 2131296656;
        public static final int viewId6 = 2131296659;
        public static final int viewId7 = 2131296660;
        public static final int viewId8 = 2131296661;
        public static final int viewId9 = 2131296662;
        public static final int viewId10 = 2131296663;
        public static final int viewId11 = 2131296664;
        public static final int viewId12 = 2131297499;
        public static final int viewId13 = 2131297507;
        public static final int viewId14 = 2131297508;
        public static final int viewId15 = 2131297533;
        public static final int viewId16 = 2131297697;
        public static final int viewId17 = 2131297829;
        public static final int viewId18 = 2131297830;
        public static final int viewId19 = 2131297831;
        public static final int viewId20 = 2131297950;

        private id() {
        }
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class layout {
        public static final int layoutRes1 = 2131493362;
        public static final int layoutRes2 = 2131493364;
        public static final int layoutRes3 = 2131493365;
        public static final int layoutRes4 = 2131493367;
        public static final int layoutRes5 = 2131493370;
        public static final int layoutRes6 = 2131493382;
        public static final int layoutRes7 = 2131493384;
        public static final int layoutRes8 = 2131493385;
        public static final int layoutRes9 = 2131493386;
        public static final int layoutRes10 = 2131493388;

        private layout() {
        }
    }

    public static final class mipmap {
        private mipmap() {
        }
    }

    public static final class raw {
        private raw() {
        }
    }

    public static final class string {
        public static final int adsInterstitialPlacement = 2131755355;
        public static final int adsRewardPlacement = 2131755356;
        public static final int bdInterstitialPlacement = 2131755357;
        public static final int bdRewardPlacement = 2131755358;
        public static final int csjBannerPlacement = 2131755359;
        public static final int csjFeedPlacement = 2131755360;
        public static final int csjInterstitialPlacement = 2131755361;
        public static final int csjRewardPlacement = 2131755363;
        public static final int csjSplashPlacement = 2131755364;
        public static final int ksInterstitialPlacement = 2131755365;
        public static final int ksRewardPlacement = 2131755366;
        public static final int mtgInterstitialPlacement = 2131755367;
        public static final int mtgRewardPlacement = 2131755368;
        public static final int oppoInterstitialPlacement = 2131755369;
        public static final int oppoRewardPlacement = 2131755370;
        public static final int qmInterstitialPlacement = 2131755371;
        public static final int qmRewardPlacement = 2131755372;
        public static final int tapInterstitialPlacement = 2131755375;
        public static final int tapRewardPlacement = 2131755376;
        public static final int ylhInterstitialPlacement = 2131755377;
        public static final int ylhRewardPlacement = 2131755378;

        private string() {
        }
    }

    public static final class style {
        private style() {
        }
    }

    public static final class styleable {
        public static final int[] attrIdsA = {2130968632, 2130968633, 2130968634, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968710, 2130968725, 2130968726, 2130968758, 2130968804, 2130968806, 2130968807, 2130968808, 2130968809, 2130968817, 2130968827, 2130969027, 2130969042, 2130969072, 2130969098, 2130969099, 2130969190, 2130969193, 2130969234, 2130969246};
        public static final int[] attrIdsB = {16842931};
        public static final int[] attrIdsC = {16843071};
        public static final int[] attrIdsD = new int[0];
        public static final int[] attrIdsE = {2130968632, 2130968633, 2130968673, 2130968804, 2130969193, 2130969246};
        public static final int[] attrIdsF = {2130968774, 2130968822};
        public static final int[] attrIdsG = {16842994, 2130968653, 2130968654, 2130969014, 2130969015, 2130969039, 2130969167, 2130969168};
        public static final int[] attrIdsH = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        public static final int[] attrIdsI = {16842960, 16843161};
        public static final int[] attrIdsJ = {16843161, 16843849, 16843850, 16843851};
        public static final int[] attrIdsK = {16843033, 2130969178, 2130969232, 2130969233};
        public static final int[] attrIdsL = {16843074, 2130969229, 2130969230, 2130969231};
        public static final int[] attrIdsM = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        public static final int[] attrIdsN = {16842804, 2130968627, 2130968628, 2130968629, 2130968630, 2130968631, 2130968732, 2130968733, 2130968736, 2130968738, 2130968740, 2130968741, 2130968742, 2130968744, 2130968780, 2130968784, 2130968792, 2130968940, 2130969009, 2130969212, 2130969223};
        public static final int[] attrIdsO = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968612, 2130968614, 2130968615, 2130968616, 2130968617, 2130968626, 2130968645, 2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968655, 2130968656, 2130968668, 2130968670, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968707, 2130968715, 2130968720, 2130968721, 2130968727, 2130968729, 2130968747, 2130968748, 2130968754, 2130968755, 2130968757, 2130968807, 2130968814, 2130969010, 2130969011, 2130969012, 2130969013, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969067, 2130969068, 2130969069, 2130969071, 2130969073, 2130969117, 2130969118, 2130969119, 2130969120, 2130969141, 2130969144, 2130969146, 2130969147, 2130969175, 2130969176, 2130969202, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969247, 2130969248, 2130969249, 2130969250, 2130969275, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288};
        public static final int[] attrIdsP = {2130968641, 2130968642, 2130968643, 2130968644};
        public static final int[] attrIdsQ = {2130968621};
        public static final int[] attrIdsR = {16843173, 16843551, 2130968622};
        public static final int[] attrIdsS = {16843015, 2130968651, 2130968657, 2130968658};
        public static final int[] attrIdsT = {2130968836, 2130969186};
        public static final int[] attrIdsU = {16842931, 2130968948, 2130968949, 2130968950, 2130968992, 2130969001, 2130969002};
        public static final int[] attrIdsV = {2130968624, 2130968625, 2130968637, 2130968676, 2130968739, 2130968796, 2130969174, 2130969225};
        public static final int[] attrIdsW = {2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790};
        public static final int[] attrIdsX = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968782, 2130968791, 2130968792, 2130968793, 2130969256};
        public static final int[] attrIdsY = {16842755, 16842960, 16842961};
        public static final int[] attrIdsZ = {16842755, 16842961};
        public static final int[] attrIdsUpperA = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] attrIdsUpperB = {16843173, 16844052};
        public static final int[] attrIdsUpperC = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968726, 2130968728, 2130969034, 2130969164};
        public static final int[] attrIdsUpperD = {16842931, 16842996, 16842997, 16843137};
        public static final int[] attrIdsUpperE = {16843436, 16843437};
        public static final int[] attrIdsUpperF = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        public static final int[] attrIdsUpperG = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968610, 2130968611, 2130968623, 2130968695, 2130968811, 2130968812, 2130969045, 2130969163, 2130969251};
        public static final int[] attrIdsUpperH = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969094, 2130969188};
        public static final int[] attrIdsUpperI = {16843126, 16843465, 2130969058};
        public static final int[] attrIdsUpperJ = {2130969185};
        public static final int[] attrIdsUpperK = {2130969059, 2130969063};
        public static final int[] attrIdsUpperL = {16842970, 16843039, 16843296, 16843364, 2130968672, 2130968689, 2130968712, 2130968799, 2130968813, 2130968941, 2130969115, 2130969116, 2130969138, 2130969139, 2130969189, 2130969194, 2130969277};
        public static final int[] attrIdsUpperM = {16842930, 16843126, 16843131, 16843362, 2130969072};
        public static final int[] attrIdsUpperN = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        public static final int[] attrIdsUpperO = {16843161};
        public static final int[] attrIdsUpperP = {16843044, 16843045, 16843074, 2130969166, 2130969177, 2130969198, 2130969199, 2130969203, 2130969226, 2130969227, 2130969228, 2130969252, 2130969253, 2130969254};
        public static final int[] attrIdsUpperQ = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968784, 2130968792, 2130969212, 2130969223};
        public static final int[] attrIdsUpperR = {16842927, 16843072, 2130968652, 2130968674, 2130968675, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130969027, 2130969028, 2130969031, 2130969035, 2130969040, 2130969041, 2130969072, 2130969190, 2130969191, 2130969192, 2130969234, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969244, 2130969245};
        public static final int[] attrIdsUpperS = {16842752, 16842970, 2130969060, 2130969062, 2130969224};
        public static final int[] attrIdsUpperT = {16842964, 2130968635, 2130968636};
        public static final int[] attrIdsUpperU = {16842960, 16842994, 16842995};

        private styleable() {
        }
    }
}
