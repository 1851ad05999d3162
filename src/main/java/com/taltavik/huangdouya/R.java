package com.taltavik.huangdouya;

public final class R {

   private R() {
   }

   public static final class color {
      public static int black = 2131034145;
      public static int btntextcolor_blue = 2131034152;
      public static int orange_color = 2131034833;
      public static int white = 2131034856;

      private color() {
      }
   }

   public static final class drawable {
      public static int button_shape = 2131165314;
      public static int corner_shape_white = 2131165315;
      public static int dialog_privacy_shape = 2131165321;
      public static int ic_add = 2131165322;
      public static int ic_launcher_background = 2131165327;
      public static int ic_launcher_foreground = 2131165328;

      private drawable() {
      }
   }

   public static final class id {
      public static int agreeBtn = 2131230791;
      public static int btm1 = 2131230819;
      public static int buttonPause = 2131230821;
      public static int buttonReset = 2131230822;
      public static int buttonSave = 2131230823;
      public static int buttonSettings = 2131230824;
      public static int buttonStart = 2131230825;
      public static int editBreak = 2131230898;
      public static int editWork = 2131230899;
      public static int notAgreeBtn = 2131231042;
      public static int privacyButton = 2131231081;
      public static int textRound = 2131231173;
      public static int textTimer = 2131231177;
      public static int userAgreementButton = 2131231209;
      public static int userArgTv = 2131231210;

      private id() {
      }
   }

   public static final class layout {
      public static int activity_main = 2131427356;
      public static int activity_settings = 2131427357;
      public static int dialog_show_user_agreement = 2131427374;

      private layout() {
      }
   }

   public static final class mipmap {
      public static int ic_launcher = 2131558400;

      private mipmap() {
      }
   }

   public static final class string {
      public static int app_name = 2131689500;
      public static int content1 = 2131689512;
      public static int content2 = 2131689513;
      public static int content3 = 2131689514;
      public static int content4 = 2131689515;
      public static int content4_1 = 2131689516;
      public static int user_arg_content = 2131689637;

      private string() {
      }
   }

   public static final class style {
      public static int AppTheme = 2131755019;
      public static int Base_Theme_MyApplication = 2131755129;
      public static int Theme_MyApplication = 2131755635;

      private style() {
      }
   }

   public static final class xml {
      public static int backup_rules = 2131886080;
      public static int data_extraction_rules = 2131886081;

      private xml() {
      }
   }
}
