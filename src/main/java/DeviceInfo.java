/*
 * Works out which handset family runs the MIDlet, then decides which raw key codes serve as the
 * soft, clear, extra and special keys, and translates raw codes into the program's own key
 * numbers. The constructor runs detectPlatform before the find methods because each of them
 * branches on the resulting platform tag. Detection reads the microedition.platform property,
 * probes for vendor classes with Class.forName, and reads key names from the canvas. getInstance
 * builds the object once from the first canvas it receives, and toInternalKey relies on the codes
 * stored at that point.
 */
import javax.microedition.lcdui.Canvas;

public final class DeviceInfo {
   /**
    * Built lazily by getInstance; the canvas passed on later calls is ignored.
    */
   private static DeviceInfo instance = null;
   /**
    * Used only for getKeyName and getGameAction lookups.
    */
   private final Canvas canvas;
   private final String platform;
   /**
    * Raw key codes found at construction, where 0 means none was found. The left soft key never
    * ends up 0 because its search falls back to -6.
    */
   private final int leftSoftKey;
   private final int rightSoftKey;
   private final int extraSoftKey;
   private final int clearKey;
   private final int specialKey;

   private DeviceInfo(Canvas canvas) {
      this.canvas = canvas;
      this.platform = this.detectPlatform();
      this.leftSoftKey = this.findLeftSoftKey();
      this.rightSoftKey = this.findRightSoftKey();
      this.extraSoftKey = this.findExtraSoftKey();
      this.clearKey = this.findClearKey();
      this.specialKey = this.findSpecialKey();
   }

   /**
    * Vendor substrings in the platform property decide first; a null property throws inside the
    * try, and detection falls through to the class probes. Each Class.forName probe succeeds only
    * when that class is present, the first hit decides the tag, and with no hit the result is NA.
    */
   public final String detectPlatform() {
      try {
         String property = System.getProperty("microedition.platform");
         if(property.indexOf("Nokia") != -1) {
            return "nokia";
         }

         if(property.indexOf("SonyEricsson") != -1) {
            return "SE";
         }

         if(property.indexOf("Motorola") != -1) {
            return "motorola";
         }
      } catch (Throwable e) {
         ;
      }

      try {
         Class.forName("com.samsung.util.Vibration");
         return "samsung";
      } catch (Throwable e) {
         try {
            Class.forName("com.motorola.multimedia.Vibrator");
            return "motorola";
         } catch (Throwable e1) {
            try {
               Class.forName("com.motorola.graphics.j3d.Effect3D");
               return "motorola";
            } catch (Throwable e2) {
               try {
                  Class.forName("com.motorola.multimedia.Lighting");
                  return "motorola";
               } catch (Throwable e3) {
                  try {
                     Class.forName("com.motorola.multimedia.FunLight");
                     return "motorola";
                  } catch (Throwable e4) {
                     // Key-name probes: each later code is tried only when the previous getKeyName
                     // threw. A readable name without SOFT skips the remaining codes, and
                     // detection continues with the later class probes.
                     try {
                        if(this.canvas.getKeyName(-21).toUpperCase()
                           .indexOf("SOFT") >= 0) {
                           return "motorola";
                        }
                     } catch (Throwable e5) {
                        try {
                           if(this.canvas.getKeyName(21).toUpperCase()
                              .indexOf("SOFT") >= 0) {
                              return "motorola";
                           }
                        } catch (Throwable e6) {
                           try {
                              if(this.canvas.getKeyName(-20).toUpperCase()
                                 .indexOf("SOFT") >= 0) {
                                 return "motorola";
                              }
                           } catch (Throwable e7) {
                              ;
                           }
                        }
                     }

                     try {
                        Class.forName("com.siemens.mp.io.File");
                        return "siemens";
                     } catch (Throwable e5) {
                        try {
                           Class.forName("mmpp.media.MediaPlayer");
                           return "LG";
                        } catch (Throwable e6) {
                           try {
                              Class.forName("mmpp.phone.Phone");
                              return "LG";
                           } catch (Throwable e7) {
                              try {
                                 Class.forName("mmpp.lang.MathFP");
                                 return "LG";
                              } catch (Throwable e8) {
                                 try {
                                    Class.forName("mmpp.media.BackLight");
                                    return "LG";
                                 } catch (Throwable e9) {
                                    return "NA";
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Returns a fixed code for three tags and probes key names for the others. It ends with -6 when
    * nothing matched or when any call threw.
    */
   private int findLeftSoftKey() {
      int key = 0;

      try {
         if(this.platform.equals("motorola")) {
            String name1 = "";

            try {
               name1 = this.canvas.getKeyName(-21).toUpperCase();
            } catch (Exception e) {
               ;
            }

            String name2 = "";

            try {
               name2 = this.canvas.getKeyName(21).toUpperCase();
            } catch (Exception e) {
               ;
            }

            String name3 = "";

            try {
               name3 = this.canvas.getKeyName(-20).toUpperCase();
            } catch (Exception e) {
               ;
            }

            // A name with SOFT and 1 is preferred over one with SOFT and LEFT, and each rule
            // checks -21, 21 and -20 in that order. A name that could not be read counts as empty
            // and never matches.
            if(name1.indexOf("SOFT") >= 0 && name1.indexOf("1") >= 0) {
               return -21;
            }

            if(name2.indexOf("SOFT") >= 0 && name2.indexOf("1") >= 0) {
               return 21;
            }

            if(name3.indexOf("SOFT") >= 0 && name3.indexOf("1") >= 0) {
               return -20;
            }

            if(name1.indexOf("SOFT") >= 0 && name1.indexOf("LEFT") >= 0) {
               return -21;
            }

            if(name2.indexOf("SOFT") >= 0 && name2.indexOf("LEFT") >= 0) {
               return 21;
            }

            if(name3.indexOf("SOFT") >= 0 && name3.indexOf("LEFT") >= 0) {
               return -20;
            }
         } else {
            if(this.platform.equals("nokia")) {
               return -6;
            }

            if(this.platform.equals("samsung")) {
               return -6;
            }

            if(this.platform.equals("siemens")) {
               String name;
               if((name = this.canvas.getKeyName(-1).toUpperCase())
                     .indexOf("SOFT") >= 0) {
                  if(name.indexOf("1") >= 0) {
                     return -1;
                  }

                  if(name.indexOf("LEFT") >= 0) {
                     return -1;
                  }
               }
            } else {
               if(this.platform.equals("SE")) {
                  return -6;
               }

               if(this.platform.equals("NA")) {
                  // Scans codes -125 to 125, skipping 0, and takes the lowest code whose name has
                  // SOFT together with 1 or LEFT. A getKeyName error anywhere in the scan leads to
                  // the -6 fallback.
                  for(int code = -125; code <= 125; ++code) {
                     if(code == 0) {
                        ++code;
                     }

                     String name;
                     if((name = this.canvas.getKeyName(code).toUpperCase())
                           .indexOf("SOFT") >= 0) {
                        if(name.indexOf("1") >= 0) {
                           key = code;
                           break;
                        }

                        if(name.indexOf("LEFT") >= 0) {
                           key = code;
                           break;
                        }
                     }
                  }
               }
            }
         }

         return key != 0 ? key : -6;
      } catch (Throwable e) {
         return -6;
      }
   }

   /**
    * Unlike findLeftSoftKey, a search that finds nothing returns 0. The value -7 is returned for
    * three tags and whenever a call throws.
    */
   private int findRightSoftKey() {
      int key = 0;

      try {
         if(this.platform.equals("motorola")) {
            String name1 = "";

            try {
               name1 = this.canvas.getKeyName(21).toUpperCase();
            } catch (Exception e) {
               ;
            }

            String name2 = "";

            try {
               name2 = this.canvas.getKeyName(-22).toUpperCase();
            } catch (Exception e) {
               ;
            }

            String name3 = "";

            try {
               name3 = this.canvas.getKeyName(22).toUpperCase();
            } catch (Exception e) {
               ;
            }

            // Names with SOFT and 2 are checked before names with SOFT and RIGHT.
            if(name2.indexOf("SOFT") >= 0 && name2.indexOf("2") >= 0) {
               return -22;
            }

            if(name1.indexOf("SOFT") >= 0 && name1.indexOf("2") >= 0) {
               return -22;
            }

            if(name3.indexOf("SOFT") >= 0 && name3.indexOf("2") >= 0) {
               return 22;
            }

            if(name2.indexOf("SOFT") >= 0 && name2.indexOf("RIGHT") >= 0) {
               return -21;
            }

            if(name1.indexOf("SOFT") >= 0 && name1.indexOf("RIGHT") >= 0) {
               return 22;
            }

            if(name3.indexOf("SOFT") >= 0 && name3.indexOf("RIGHT") >= 0) {
               return -22;
            }
         } else {
            if(this.platform.equals("nokia")) {
               return -7;
            }

            if(this.platform.equals("samsung")) {
               return -7;
            }

            if(this.platform.equals("siemens")) {
               String name;
               if((name = this.canvas.getKeyName(-4).toUpperCase())
                     .indexOf("SOFT") >= 0) {
                  if(name.indexOf("4") >= 0) {
                     return -4;
                  }

                  if(name.indexOf("RIGHT") >= 0) {
                     return -4;
                  }
               }
            } else {
               if(!this.platform.equals("SE")) {
                  if(this.platform.equals("NA")) {
                     // Ascending scan that skips 0: the first code whose name has SOFT together
                     // with 2, 4 or RIGHT is returned.
                     for(int code = -125; code <= 125; ++code) {
                        if(code == 0) {
                           ++code;
                        }

                        String name;
                        if((name = this.canvas.getKeyName(code)
                           .toUpperCase()).indexOf("SOFT") >= 0) {
                           if(name.indexOf("2") >= 0) {
                              return code;
                           }

                           if(name.indexOf("4") >= 0) {
                              return code;
                           }

                           if(name.indexOf("RIGHT") >= 0) {
                              return code;
                           }
                        }
                     }
                  }

                  return key;
               }

               return -7;
            }
         }

         return key;
      } catch (Throwable e) {
         return -7;
      }
   }

   /**
    * Only three tags can yield a nonzero code: two after a SOFT key-name check, and one fixed at
    * -10. Every other tag, and any error, gives 0.
    */
   private int findExtraSoftKey() {
      try {
         if(this.platform.equals("motorola")) {
            return this.canvas.getKeyName(-23).toUpperCase()
                  .indexOf("SOFT") >= 0
               ? -23 : 0;
         }

         if(this.platform.equals("nokia")) {
            return this.canvas.getKeyName(-5).toUpperCase()
                  .indexOf("SOFT") >= 0
               ? -5 : 0;
         }

         if(!this.platform.equals("samsung")
            && !this.platform.equals("siemens")) {
            return this.platform.equals("SE") ? -10 : 0;
         }
      } catch (Throwable e) {
         return 0;
      }

      return 0;
   }

   /**
    * Two tags always get -8, and one gets -8 only when the name of code -8 contains CLEAR. Every
    * other tag gets 0, and an exception from getKeyName yields -8.
    */
   private int findClearKey() {
      try {
         if(this.platform.equals("motorola")) {
            return 0;
         }

         if(this.platform.equals("nokia")) {
            return this.canvas.getKeyName(-8).toUpperCase()
                  .indexOf("CLEAR") >= 0
               ? -8 : -8;
         }

         if(this.platform.equals("samsung")) {
            return this.canvas.getKeyName(-8).toUpperCase()
                  .indexOf("CLEAR") >= 0
               ? -8 : 0;
         }

         if(this.platform.equals("siemens")) {
            return 0;
         }

         if(this.platform.equals("SE")) {
            if(this.canvas.getKeyName(-8).toUpperCase()
                  .indexOf("CLEAR") >= 0) {
               return -8;
            } else {
               return this.canvas.getKeyName(-8).toUpperCase()
                     .indexOf("C") >= 0
                  ? -8 : -8;
            }
         }
      } catch (Throwable e) {
         return -8;
      }

      return 0;
   }

   /**
    * Only one tag gets -11; every other tag gets 0.
    */
   private int findSpecialKey() {
      try {
         if(!this.platform.equals("motorola")
            && !this.platform.equals("nokia")
            && !this.platform.equals("samsung")
            && !this.platform.equals("siemens")) {
            return this.platform.equals("SE") ? -11 : 0;
         }
      } catch (Throwable e) {
         return 0;
      }

      return 0;
   }

   /**
    * Number-pad keys are mapped first: pound (35) to 211, star (42) to 212, and the digits 0 to 9
    * (48 to 57) to 200 plus the digit, so 53 gives 205.
    */
   public final int toInternalKey(int keyCode) {
      switch(keyCode) {
      case 35:
         return 211;
      case 42:
         return 212;
      case 48:
         return 200;
      case 49:
         return 201;
      case 50:
         return 202;
      case 51:
         return 203;
      case 52:
         return 204;
      case 53:
         return 205;
      case 54:
         return 206;
      case 55:
         return 207;
      case 56:
         return 208;
      case 57:
         return 209;
      default:
         // Detected keys are matched in this order, so if two stored codes are equal the earlier
         // one wins. A stored 0 can only match a keyCode of 0.
         if(keyCode == this.leftSoftKey) {
            return -201;
         } else if(keyCode == this.rightSoftKey) {
            return -202;
         } else if(keyCode == this.clearKey) {
            return -204;
         } else if(keyCode == this.specialKey) {
            return -205;
         } else if(keyCode == this.extraSoftKey) {
            return -203;
         } else if(keyCode == -50) {
            return -207;
         } else {
            // Remaining codes are mapped by game action: UP to 221, DOWN to 222, LEFT to 223,
            // RIGHT to 224 and FIRE to 225. Every other action, and any code getGameAction
            // rejects, gives 254.
            try {
               switch(this.canvas.getGameAction(keyCode)) {
               case 1:
                  return 221;
               case 2:
                  return 223;
               case 3:
               case 4:
               case 7:
               default:
                  return 254;
               case 5:
                  return 224;
               case 6:
                  return 222;
               case 8:
                  return 225;
               }
            } catch (IllegalArgumentException e) {
               return 254;
            }
         }
      }
   }

   public final String getPlatform() {
      return this.platform;
   }

   public static DeviceInfo getInstance(Canvas canvas) {
      if(instance == null) {
         instance = new DeviceInfo(canvas);
      }

      return instance;
   }
}
