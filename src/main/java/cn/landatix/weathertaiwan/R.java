package cn.landatix.weathertaiwan;

public final class R {

    public static final class array {
        public static final int default_city_ids = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static final int black = 2131099684;
        public static final int white = 2131100322;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131230892;
        public static final int ic_launcher_foreground = 2131230893;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int bg = 2131689472;
        public static final int clear_day = 2131689473;
        public static final int clear_night = 2131689474;
        public static final int cloudy_day_night = 2131689475;
        public static final int fog_day_night = 2131689476;
        public static final int humidity = 2131689477;
        public static final int ic_launcher = 2131689478;
        public static final int mostly_cloudy_day_night = 2131689480;
        public static final int partly_cloudy_day = 2131689481;
        public static final int partly_cloudy_night = 2131689482;
        public static final int rain_day_night = 2131689483;
        public static final int scattered_thundershowers_night = 2131689484;
        public static final int scatttered_thundershowers_day = 2131689485;
        public static final int snow_day_night = 2131689486;
        public static final int temp = 2131689487;
        public static final int thundershowers_day_night = 2131689488;
        public static final int wind = 2131689489;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int admob_app_id = 2131820571;
        public static final int admob_banner_id = 2131820572;
        public static final int app_name = 2131820574;
        public static final int loc_name = 2131820624;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Theme_WeatherKazakh = 2131886199;
        public static final int Theme_WeatherKazakh = 2131886698;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;

        private xml() {
        }
    }

    private R() {
    }
}
