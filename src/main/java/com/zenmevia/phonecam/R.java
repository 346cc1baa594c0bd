package com.zenmevia.phonecam;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131623964;

        private string() {
        }
    }

    public static final class style {
        public static int SetLabel = 2131689813;
        public static int SetSeek = 2131689814;
        public static int SetSpinner = 2131689815;
        public static int Theme_PhoneCam = 2131690103;

        private style() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class drawable {
        public static int ic_launcher = 2131165328;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnCloseSettings = 2131230808;
        public static int flip = 2131230896;
        public static int ip = 2131230924;
        public static int lblExp = 2131230931;
        public static int lblQuality = 2131230932;
        public static int lblZoom = 2131230933;
        public static int preview = 2131231049;
        public static int settings = 2131231086;
        public static int settingsPanel = 2131231087;
        public static int skExp = 2131231093;
        public static int skQuality = 2131231094;
        public static int skZoom = 2131231095;
        public static int spCamera = 2131231102;
        public static int spFps = 2131231103;
        public static int spRes = 2131231104;
        public static int start = 2131231116;
        public static int status = 2131231122;
        public static int swMirror = 2131231127;
        public static int swTorch = 2131231128;

        private id() {
        }
    }
}
