/*
 * Resolves a lowercase two-letter country code in two ways: from a phone number in international
 * form, or from the mobile country code in the app's resource configuration. It also names
 * TelephonyManager phone types. getNumberCountry removes separators and one "+" or "00" prefix,
 * rejects numbers under four characters, and then dispatches on the first digit of the calling
 * code to one private lookup per zone. Each lookup reads the second, third or fourth character
 * only where its branch needs it, and a sorted table of area codes splits North American numbers
 * between "ca" and "us". Unresolved numbers give "0a", while getMccCountry gives an empty string
 * for an unknown MCC; all members are static and the area-code table is never written.
 */
package goodluck;

import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import java.util.Arrays;

/**
 * This class acts as a way to look up the country of a phone number, or 
 * resolve the country of the end-user from the configured MCC.
 */
public class CountryCodeLookup {

    /**
     * Sorted NANP area codes: index 0 holds the Canadian ones, index 1 the US ones.
     */
    private static final short[][] NANP_AREA_CODES = {{204, 226, 236, 249, 250, 289, 306, 343, 365, 403, 416, 418, 431, 437, 438, 450,
            506, 514, 519, 579, 581, 587, 604, 613, 639, 647, 672, 705, 709, 778, 780, 807, 819, 825, 867, 873, 902,
            902, 905},
            {201, 202, 203, 205, 206, 207, 208, 209, 210, 212, 213, 214, 215, 216, 217, 218, 219, 224, 225, 227, 228,
            229, 231, 234, 239, 240, 248, 250, 251, 252, 253, 254, 256, 260, 262, 267, 269, 270, 272, 274, 276, 281,
            283, 301, 302, 303, 304, 305, 307, 308, 309, 310, 312, 313, 314, 315, 316, 317, 318, 319, 320, 321, 323,
            325, 327, 330, 331, 334, 336, 337, 339, 341, 347, 351, 352, 360, 361, 364, 369, 380, 385, 386, 401, 402,
            404, 405, 406, 407, 408, 409, 410, 412, 413, 414, 415, 417, 419, 423, 424, 425, 430, 432, 434, 435, 440,
            442, 443, 445, 447, 458, 464, 469, 470, 475, 478, 479, 480, 484, 501, 502, 503, 504, 505, 507, 508, 509,
            510, 512, 513, 515, 516, 517, 518, 520, 530, 531, 534, 539, 540, 541, 551, 557, 559, 561, 562, 563, 564,
            567, 570, 571, 573, 574, 575, 580, 582, 585, 586, 601, 602, 603, 605, 606, 607, 608, 609, 610, 612, 614,
            615, 616, 617, 618, 619, 620, 623, 626, 627, 628, 630, 631, 636, 641, 646, 650, 651, 657, 659, 660, 661,
            662, 667, 669, 678, 679, 681, 682, 689, 701, 702, 703, 704, 706, 707, 708, 712, 713, 714, 715, 716, 717,
            718, 719, 720, 724, 727, 730, 731, 732, 734, 737, 740, 747, 754, 757, 760, 762, 763, 764, 765, 769, 770,
            772, 773, 774, 775, 779, 781, 785, 786, 801, 802, 803, 804, 805, 806, 808, 810, 812, 813, 814, 815, 816,
            817, 818, 828, 830, 831, 832, 835, 843, 845, 847, 848, 850, 856, 857, 858, 859, 860, 862, 863, 864, 865,
            870, 872, 878, 901, 903, 904, 906, 907, 908, 909, 910, 912, 913, 914, 915, 916, 917, 918, 919, 920, 925,
            928, 929, 931, 935, 936, 937, 938, 940, 941, 947, 949, 951, 952, 954, 956, 959, 970, 971, 972, 973, 975,
            978, 979, 980, 984, 985, 989}};

    /**
     * Resolves the country of an international phone number from its leading
     * digits. The first digit selects the world zone (1-9), which is then used
     * for sub-resolution.
     * 
     * @param phoneNumber The phone number or full URI.
     * @param defaultCountry The value returned when the number has no international prefix.
     * @return The two-letter country code, or "0a" if not resolved.
     */
    public static final String getNumberCountry(String phoneNumber, String defaultCountry) {
    	// A null number yields "0a" without consulting defaultCountry, matching every other
    	// unresolved international case below.
    	if(phoneNumber == null) {
    		return "0a";
    	}
    	
    	// check for +, 00, we are not working with local numbers here
    	String cleanNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
    	
    	// Only numbers in international form are resolved. A leading "+" or "00" is removed so
    	// that index 0 holds the first digit of the country code, and only one prefix is removed.
    	// For example, "+0044..." keeps "0044..." and "0000..." keeps "00...", and both reach the
    	// default branch below. Any other number, including a national one like "0201234567" or a
    	// string that is empty after stripping, returns defaultCountry unchanged rather than "0a".
    	if(cleanNumber.startsWith("+")) {
    		cleanNumber = cleanNumber.substring(1);
    	} else if(cleanNumber.startsWith("00")) {
    		cleanNumber = cleanNumber.substring(2);
    	} else {
    		// fine, use the default what was given.
    		return defaultCountry;
    	}
    	    	    	
        // The zone lookups read characters up to index 3, and lookupNanpCountry takes substring(1,
        // 4), so at least four characters must remain after the prefix is removed or they would
        // throw StringIndexOutOfBoundsException. A short number such as "+44" leaves "44", which
        // has two characters, so it returns "0a" here rather than defaultCountry.
        if(cleanNumber.length() < 4) {
        	return "0a"; // no interpretation possible. 
        }        
        
        
        // get the first digit. This will point us towards the right country.
        String countryCode = "0a";
        // Each zone lookup starts from "0a" and overwrites it only on a matching branch, so a
        // digit combination missing from its switch comes back as "0a". For example "+33123456789"
        // becomes "33123456789": the '3' selects lookupSouthEuropeCountry, and its second digit
        // '3' yields "fr". Any first character outside '1' to '9' goes to the default branch.
        switch (cleanNumber.charAt(0)) {
            case '1':
                // north America
                countryCode = lookupNanpCountry(cleanNumber);
                break;

            case '2':
                // Africa
                countryCode = lookupAfricaCountry(cleanNumber);
                break;

            case '3':
                // South Europe
                countryCode = lookupSouthEuropeCountry(cleanNumber);
                break;

            case '4':
                // centralEurope
                countryCode = lookupCentralEuropeCountry(cleanNumber);
                break;

            case '5':
                // Americas
                countryCode = lookupAmericasCountry(cleanNumber);
                break;

            case '6':
                // Oceania
                countryCode = lookupOceaniaCountry(cleanNumber);
                break;

            case '7':
                // Russia et al.
                countryCode = lookupRussiaCountry(cleanNumber);
                break;

            case '8':
                // East Asia
                countryCode = lookupEastAsiaCountry(cleanNumber);
                break;

            case '9':
                // South Asia et al.
                countryCode = lookupSouthAsiaCountry(cleanNumber);
                break;
            default:
            	// no country found.
            	countryCode = "0a";
        }

        // The value here is either a code chosen by a zone lookup or "0a"; defaultCountry is only
        // returned earlier, for numbers without an international prefix.
        return countryCode;
    }
    
    
    /**
     * Maps the MCC from the current resource configuration to a country code through a fixed
     * switch, without reference to any phone number. Several MCCs share one code, for example 234
     * and 235 both give "gb", so a result cannot be turned back into a single MCC. The chain
     * dereferences BaseApplication.getInstance() and its resources without checks, so that
     * instance must exist before this is called.
     */
    public static String getMccCountry() {
		// The empty string is the result for every MCC without a case below, so an unresolved
		// lookup here differs from the "0a" that getNumberCountry returns for an unresolved
		// number.
		String ctry = "";
		// Configuration.mcc is 0 when the configuration defines no MCC; no case matches 0, so the
		// method then returns "".
		int mcc = BaseApplication
				.getInstance()
				.getResources().getConfiguration().mcc;
		// Cases run in ascending MCC order, and each ends in its own break; a case without one
		// would fall through and overwrite ctry with the next case's code. For example an MCC of
		// 262 sets ctry to "de" and leaves the switch.
		switch (mcc) {
       case 202:
           ctry = "gr" ;
           break;

       case 204:
    	   ctry = "nl" ;
           break;

       case 206:
    	   ctry = "be" ;
           break;

       case 208:
    	   ctry =  "fr" ;
           break;

       case 212:
    	   ctry = "mc" ;
           break;

       case 213:
    	   ctry =  "ad" ;
           break;

       case 214:
    	   ctry =  "es" ;
           break;

       case 216:
    	   ctry =  "hu" ;
           break;

       case 218:
    	   ctry =   "ba"  ;
           break;

       case 219:
    	   ctry =  "hr" ;
           break;

       case 220:
    	   ctry =   "rs"  ;
           break;

       case 222:
    	   ctry =  "it" ;
           break;

       case 225:
    	   ctry =  "va" ;
           break;

       case 226:
    	   ctry =   "ro"  ;
           break;

       case 228:
    	   ctry =   "ch"  ;
           break;

       case 230:
    	   ctry =  "cz" ;
           break;

       case 231:
    	   ctry =   "sk"  ;
           break;

       case 232:
    	   ctry =  "at" ;
           break;

       case 234:
    	   ctry =   "gb"  ;
           break;

       case 235:
    	   ctry =   "gb" ;
           break;

       case 238:
    	   ctry =  "dk" ;
           break;

       case 240:
    	   ctry =  "se" ;
           break;

       case 242:
    	   ctry =  "no" ;
           break;

       case 244:
    	   ctry =  "fi" ;
           break;

       case 246:
    	   ctry =  "lt" ;
           break;

       case 247:
    	   ctry =   "lv"  ;
           break;

       case 248:
    	   ctry =  "ee" ;
           break;

       case 250:
    	   ctry =  "ru" ;
           break;

       case 255:
    	   ctry =  "ua" ;
           break;

       case 257:
    	   ctry =   "by"  ;
           break;

       case 259:
    	   ctry =  "md" ;
           break;

       case 260:
    	   ctry =  "pl" ;
           break;

       case 262:
    	   ctry =  "de" ;
           break;

       case 266:
    	   ctry =  "gi" ;
           break;

       case 268:
    	   ctry =   "pt"  ;
           break;

       case 270:
    	   ctry =  "lu" ;
           break;

       case 272:
    	   ctry =   "ie"  ;
           break;

       case 274:
    	   ctry =   "is" ;
           break;

       case 276:
    	   ctry =   "al"  ;
           break;

       case 278:
    	   ctry =  "mt" ;
           break;

       case 280:
    	   ctry =  "cy" ;
           break;

       case 282:
    	   ctry =   "ge"  ;
           break;

       case 283:
    	   ctry =  "am" ;
           break;

       case 284:
    	   ctry =   "bg"  ;
           break;

       case 286:
    	   ctry =  "tr" ;
           break;

       case 288:
    	   ctry =  "fo" ;
           break;

       case 289:
    	   ctry =  "ge" ;
           break;

       case 290:
    	   ctry =  "gl" ;
           break;

       case 292:
    	   ctry =  "sm" ;
           break;

       case 293:
    	   ctry =   "si"  ;
           break;

       case 294:
    	   ctry =   "mk"  ;
           break;

       case 295:
    	   ctry =   "li"  ;
           break;

       case 297:
    	   ctry =   "me" ;
           break;

       case 302:
    	   ctry =   "ca"  ;
           break;

       case 308:
    	   ctry =  "pm" ;
           break;

       // MCCs 310 through 316 form a consecutive run that all resolves to "us", each with its own
       // case and break rather than shared labels.
       case 310:
    	   ctry =  "us" ;
           break;

       case 311:
    	   ctry =  "us" ;
           break;

       case 312:
    	   ctry =   "us"  ;
           break;

       case 313:
    	   ctry = "us"  ;
           break;

       case 314:
    	   ctry =  "us" ;
           break;

       case 315:
    	   ctry =   "us"  ;
           break;

       case 316:
    	   ctry =   "us"  ;
           break;

       case 330:
    	   ctry =   "pr"  ;
           break;

       case 332:
    	   ctry =   "vi"  ;
           break;

       case 334:
    	   ctry =   "mx" ;
           break;

       case 338:
    	   ctry =   "jm" ;
           break;

       case 340:
    	   ctry =   "gp" ;
           break;

       case 342:
    	   ctry =   "bb" ;
           break;

       case 344:
    	   ctry =   "ag" ;
           break;

       case 346:
    	   ctry =   "ky" ;
           break;

       case 348:
    	   ctry =   "vg" ;
           break;

       case 350:
    	   ctry =   "bm" ;
           break;

       case 352:
    	   ctry =   "gd" ;
           break;

       case 354:
    	   ctry =  "ms" ;
           break;

       case 356:
    	   ctry =   "kn" ;
           break;

       case 358:
    	   ctry =   "lc" ;
           break;

       case 360:
    	   ctry =   "vc" ;
           break;

       case 362:
    	   ctry =   "ai" ;
           break;

       case 363:
    	   ctry =   "aw" ;
           break;

       case 364:
    	   ctry =   "bs" ;
           break;

       case 365:
    	   ctry =   "ai" ;
           break;

       case 366:
    	   ctry =   "dm" ;
           break;

       case 368:
    	   ctry =   "cu" ;
           break;

       case 370:
    	   ctry =  "do" ;
           break;

       case 372:
    	   ctry =   "ht" ;
           break;

       case 374:
    	   ctry =   "tt" ;
           break;

       case 376:
    	   ctry =   "tc" ;
           break;

       case 400:
    	   ctry =   "az" ;
           break;

       case 401:
    	   ctry =   "kz" ;
           break;

       case 402:
    	   ctry =   "bt" ;
           break;

       // 404 and 405 both give "in"; in the same way 440 and 441 give "jp", 460 and 461 give "cn",
       // 629 and 630 give "cg", and 424, 430 and 431 all give "ae".
       case 404:
    	   ctry =   "in" ;
           break;

       case 405:
    	   ctry =   "in" ;
           break;

       case 410:
    	   ctry =   "pk" ;
           break;

       case 412:
    	   ctry =   "af" ;
           break;

       case 413:
    	   ctry =   "lk" ;
           break;

       case 414:
    	   ctry =   "mm" ;
           break;

       case 415:
    	   ctry =   "lb" ;
           break;

       case 416:
    	   ctry =   "jo" ;
           break;

       case 417:
    	   ctry =   "sy" ;
           break;

       case 418:
    	   ctry =   "iq" ;
           break;

       case 419:
    	   ctry =   "kw" ;
           break;

       case 420:
    	   ctry =   "sa" ;
           break;

       case 421:
    	   ctry =  "ye" ;
           break;

       case 422:
    	   ctry =   "om" ;
           break;

       case 423:
    	   ctry =  "ps" ;
           break;

       case 424:
    	   ctry =  "ae" ;
           break;

       case 425:
    	   ctry =   "il" ;
           break;

       case 426:
    	   ctry =  "bh" ;
           break;

       case 427:
    	   ctry =  "qa" ;
           break;

       case 428:
    	   ctry =   "mn" ;
           break;

       case 429:
    	   ctry =   "np" ;
           break;

       case 430:
    	   ctry =  "ae" ;
           break;

       case 431:
    	   ctry =  "ae" ;
           break;

       case 432:
    	   ctry =  "ir" ;
           break;

       case 434:
    	   ctry =  "uz" ;
           break;

       case 436:
    	   ctry =  "tj" ;
           break;

       case 437:
    	   ctry =  "kg" ;
           break;

       case 438:
    	   ctry =  "tm" ;
           break;

       case 440:
    	   ctry =   "jp" ;
           break;

       case 441:
    	   ctry =   "jp" ;
           break;

       case 450:
    	   ctry =   "kr" ;
           break;

       case 452:
    	   ctry =   "vn" ;
           break;

       case 454:
    	   ctry =  "hk" ;
           break;

       case 455:
    	   ctry =   "mo" ;
           break;

       case 456:
    	   ctry =  "kh" ;
           break;

       case 457:
    	   ctry =   "la" ;
           break;

       case 460:
    	   ctry =   "cn" ;
           break;

       case 461:
    	   ctry =   "cn" ;
           break;

       case 466:
    	   ctry =  "tw" ;
           break;

       case 467:
    	   ctry =   "kp" ;
           break;

       case 470:
    	   ctry =   "bd" ;
           break;

       case 472:
    	   ctry =  "mv" ;
           break;

       case 502:
    	   ctry = "my"  ;
           break;

       case 505:
    	   ctry =  "au" ;
           break;

       case 510:
    	   ctry =   "id" ;
           break;

       case 514:
    	   ctry =   "tl" ;
           break;

       case 515:
    	   ctry =  "ph";
           break;

       case 520:
    	   ctry =   "th";
           break;

       case 525:
    	   ctry =   "sg";
           break;

       case 528:
    	   ctry =  "bn";
           break;

       case 530:
    	   ctry =   "nz";
           break;

       case 534:
    	   ctry =   "mp";
           break;

       case 535:
    	   ctry =   "gu";
           break;

       case 536:
    	   ctry =   "nr";
           break;

       case 537:
    	   ctry =   "pg";
           break;

       case 539:
    	   ctry =   "to";
           break;

       case 540:
    	   ctry =   "sb";
           break;

       case 541:
    	   ctry =   "vu";
           break;

       case 542:
    	   ctry =   "fj";
           break;

       case 543:
    	   ctry =   "wf";
           break;

       case 544:
    	   ctry =   "as";
           break;

       case 545:
    	   ctry =   "ki";
           break;

       case 546:
    	   ctry =   "nc";
           break;

       case 547:
    	   ctry =   "pf";
           break;

       case 548:
    	   ctry =   "ck";
           break;

       case 549:
    	   ctry =   "ws";
           break;

       case 550:
    	   ctry =   "fm";
           break;

       case 551:
    	   ctry =   "mh";
           break;

       case 552:
    	   ctry =   "pw";
           break;

       case 602:
    	   ctry =   "eg";
           break;

       case 603:
    	   ctry =   "dz";
           break;

       case 604:
    	   ctry =   "ma";
           break;

       case 605:
    	   ctry =  "tn";
           break;

       case 606:
    	   ctry =   "ly";
           break;

       case 607:
    	   ctry =   "gm";
           break;

       case 608:
    	   ctry =   "sn";
           break;

       case 609:
    	   ctry =   "mr";
           break;

       case 610:
    	   ctry =   "ml";
           break;

       case 611:
    	   ctry =   "gn";
           break;

       case 612:
    	   ctry =   "ci";
           break;

       case 613:
    	   ctry =   "bf";
           break;

       case 614:
    	   ctry =   "ne";
           break;

       case 615:
    	   ctry =   "tg";
           break;

       case 616:
    	   ctry =   "bj";
           break;

       case 617:
    	   ctry =  "mu";
           break;

       case 618:
    	   ctry =   "lr";
           break;

       case 619:
    	   ctry =   "sl";
           break;

       case 620:
    	   ctry =  "gh";
           break;

       case 621:
    	   ctry =   "ng";
           break;

       case 622:
    	   ctry =  "td";
           break;

       case 623:
    	   ctry =   "cf";
           break;

       case 624:
    	   ctry =   "cm";
           break;

       case 625:
    	   ctry =  "cv";
           break;

       case 626:
    	   ctry =   "st";
           break;

       case 627:
    	   ctry =   "gq";
           break;

       case 628:
    	   ctry =   "ga";
           break;

       case 629:
    	   ctry =   "cg";
           break;

       case 630:
    	   ctry =   "cg";
           break;

       case 631:
    	   ctry =   "ao";
           break;

       case 632:
    	   ctry =   "gw";
           break;

       case 633:
    	   ctry =   "sc";
           break;

       case 634:
    	   ctry =   "sd";
           break;

       case 635:
    	   ctry =   "rw";
           break;

       case 636:
    	   ctry =   "et";
           break;

       case 637:
    	   ctry =   "so";
           break;

       case 638:
    	   ctry = "dj";
           break;

       case 639:
    	   ctry =  "ke";
           break;

       case 640:
    	   ctry =   "tz";
           break;

       case 641:
    	   ctry =   "ug";
           break;

       case 642:
    	   ctry =   "bi";
           break;

       case 643:
    	   ctry =   "mz";
           break;

       case 645:
    	   ctry =   "zm";
           break;

       case 646:
    	   ctry =  "mg";
           break;

       case 647:
    	   ctry =   "re";
           break;

       case 648:
    	   ctry =   "zw";
           break;

       case 649:
    	   ctry =   "na";
           break;

       case 650:
    	   ctry =   "mw";
           break;

       case 651:
    	   ctry = "ls";
           break;

       case 652:
    	   ctry =   "bw";
           break;

       case 653:
    	   ctry =   "sz";
           break;

       case 654:
    	   ctry =   "km";
           break;

       case 655:
    	   ctry =   "za";
           break;

       case 657:
    	   ctry =   "er";
           break;

       case 702:
    	   ctry =   "bz";
           break;

       case 704:
    	   ctry = "gt";
           break;

       case 706:
    	   ctry =   "sv";
           break;

       case 708:
    	   ctry = "hn";
           break;

       case 710:
    	   ctry =   "ni";
           break;

       case 712:
    	   ctry =   "cr";
           break;

       case 714:
    	   ctry =  "pa";
           break;

       case 716:
    	   ctry =  "pe";
           break;

       case 722:
    	   ctry =   "ar";
           break;

       case 724:
    	   ctry =  "br";
           break;

       case 730:
    	   ctry =   "cl";
           break;

       case 732:
    	   ctry =  "co";
           break;

       case 734:
    	   ctry =  "ve";
           break;

       case 736:
    	   ctry =  "bo";
           break;

       case 738:
    	   ctry =  "gy";
           break;

       case 740:
    	   ctry =   "ec";
           break;

       case 742:
    	   ctry =   "gf";
           break;

       case 744:
    	   ctry =   "py";
           break;

       case 746:
    	   ctry =   "sr";
           break;

       case 748:
    	   ctry =   "uy";
           break;

       case 750:
    	   ctry =   "fk";
           break;
   }



		// An MCC absent from the switch reaches this point with ctry still empty.
		return ctry;
	}


    /**
     * Looks up the three-digit area code of a north-American phone number, which
     * belongs to the NANP range.
     * 
     * @param phoneNumber The phone number
     * @return The country code.
     */
    private static final String lookupNanpCountry(String phoneNumber) {
        // Takes characters 1 to 3, the three digits after the leading '1', as the area code, so
        // "14165551234" gives "416". If any of them is not a parseable number, Short.valueOf
        // throws NumberFormatException, which propagates through getNumberCountry to its caller.
        short areaCode = Short.valueOf(phoneNumber.substring(1, 4));
        String result = "0a";
        // Arrays.binarySearch only gives defined results on sorted arrays, so both rows of
        // NANP_AREA_CODES must stay in ascending order when codes are added. The Canadian row is
        // searched first, so a code listed in both rows, such as 250, resolves to "ca":
        // "+12505550100" yields "ca" and never reaches the US search.
        if (Arrays.binarySearch(NANP_AREA_CODES[0], areaCode) >= 0) {
            result = "ca";
        } else if (Arrays.binarySearch(NANP_AREA_CODES[1], areaCode) >= 0) {
            result = "us";
        }
        return result;
    }

    /**
     * Looks up the second digit of an African phone number, which belongs to
     * the Africa range.
     * 
     * @param phoneNumber The phone number
     * @return The country code.
     */
    private static final String lookupAfricaCountry(String phoneNumber) {
        String result = "0a";
        // Only the second digit is examined, and only '0' matches, so "+20..." gives "eg" while
        // every other number starting with 2, such as "+27...", gives "0a".
        switch (phoneNumber.charAt(1)) {
            case '0':
                result = "eg";
                break;
        }
        return result;
    }
    
    /**
     * Looks up the second digit of a South European phone number, which belongs to
     * the Europe range.
     * 
     * @param phoneNumber The phone number
     * @return The country code.
     */
    private static final String lookupSouthEuropeCountry(String phoneNumber) {
        String result = "0a";
        // The second digit picks a country directly, except for 5, 7 and 8, where a nested switch
        // on the third digit picks it. So "+39..." gives "it" whatever follows, while "+353..."
        // gives "ie".
        switch (phoneNumber.charAt(1)) {
            case '0':
                result = "gr";
                break;
            
            case '1':
                result = "nl";
                break;

            case '2':
                result = "be";
                break;

            case '3':
                result = "fr";
                break;

            case '4':
                result = "es";
                break;

            case '5':
            	// Every third digit from 0 to 9 has a case here, so a number starting with 35
            	// always resolves; "3581..." gives "fi".
            	switch (phoneNumber.charAt(2)) {
                    case '0':
                        result = "gi";
                        break;
                    
                    case '1':
                        result = "pt";
                        break;
                        
                    case '2':
                        result = "lu";
                        break;
                        
                    case '3':
                        result = "ie";
                        break;
                        
                    case '4':
                        result = "is";
                        break;
                        
                    case '5':
                        result = "al";
                        break;
                        
                    case '6':
                        result = "mt";
                        break;
                        
                    case '7':
                        result = "cy";
                        break;
                        
                    case '8':
                        result = "fi";
                        break;
                        
                    case '9':
                        result = "bg";
                        break;
                }
            	
                // A break inside the nested switch only leaves that inner switch, so this outer
                // break is what stops execution falling into case '6'. Without it, "+353..." would
                // be overwritten with "hu".
                break;
                
            case '6':
                result = "hu";
                break;
                
            case '7':
            	switch (phoneNumber.charAt(2)) {
                    case '0':
                        result = "lt";
                        break;
                    
                    case '1':
                        result = "lv";
                        break;
                        
                    case '2':
                        result = "ee";
                        break;
                        
                    case '3':
                        result = "md";
                        break;
                        
                    case '4':
                        result = "am";
                        break;
                        
                    case '5':
                        result = "by";
                        break;
                        
                    case '6':
                        result = "ad";
                        break;
                        
                    case '7':
                        result = "mc";
                        break;
                        
                    case '8':
                        result = "sm";
                        break;
                        
                    case '9':
                        result = "va";
                        break;
                }
            	
                // This break plays the same role as the one after the 35 block. Without it a 37
                // number would fall into case '8', whose nested switch reads the third digit
                // again; "+370..." would be set to "lt" and then end as "ua".
                break;
                
            case '8':
            	// Third digits 3, 4 and 8 have no case, so "+383...", "+384..." and "+388..." stay
            	// "0a".
            	switch (phoneNumber.charAt(2)) {
                    case '0':
                        result = "ua";
                        break;
                    
                    case '1':
                        result = "rs";
                        break;
                        
                    case '2':
                        result = "me";
                        break;
                        
                    case '5':
                        result = "hr";
                        break;
                        
                    case '6':
                        result = "si";
                        break;
                        
                    case '7':
                        result = "ba";
                        break;
                        
                    case '9':
                        result = "mk";
                        break;
                }
            	
                // Without this break a 38 number would fall into case '9' and be overwritten with
                // "it".
                break;
                
            case '9':
                result = "it";
                break;
        }
        return result;
    }
    
    /**
     * Looks up the second digit of a Central European phone number, which belongs to
     * the Europe range.
     * 
     * @param phoneNumber The phone number
     * @return The country code.
     */
    private static final String lookupCentralEuropeCountry(String phoneNumber) {
        String result = "0a";
        // Only 42 goes on to the third digit: 420 gives "cz", 421 gives "sk", 423 gives "li", and
        // any other 42x stays "0a". Every other second digit from 0 to 9 maps directly, so
        // "+44..." is "gb" and "+49..." is "de".
        switch (phoneNumber.charAt(1)) {
            case '0':
                result = "ro";
                break;
            
            case '1':
                result = "ch";
                break;

            case '2':
            	switch (phoneNumber.charAt(2)) {
                    case '0':
                        result = "cz";
                        break;
                    
                    case '1':
                        result = "sk";
                        break;
                        
                    case '3':
                        result = "li";
                        break;
                }
            	
                // Without this break a 42 number would fall into case '3' and become "at",
                // including the ones just set to "cz", "sk" or "li".
                break;
                
            case '3':
                result = "at";
                break;
                
            case '4':
                result = "gb";
                break;
                
            case '5':
                result = "dk";
                break;
                
            case '6':
                result = "se";
                break;
                
            case '7':
                result = "no";
                break;
                
            case '8':
                result = "pl";
                break;
                
            case '9':
                result = "de";
                break;
        }
        return result;
    }
    
    /**
     * Handles calling codes starting with 5, with the same input as the other lookups: the
     * prefix-stripped number from getNumberCountry, at least four characters long. Second digits 1
     * to 8 map directly, so "+55..." gives "br", while 50 and 59 need the third digit. Three 59x
     * codes, 590, 594 and 596, all give "fr", so a result of "fr" does not come only from "+33".
     */
    private static final String lookupAmericasCountry(String phoneNumber) {
        String result = "0a";
        switch (phoneNumber.charAt(1)) {
            case '0':
            	// Every third digit from 0 to 9 has a case, so a 50x number always resolves;
            	// "+502..." gives "gt" and "+508..." gives "pm".
            	switch (phoneNumber.charAt(2)) {
	        	
            		case '0':
	        			result = "fk";
	        			break;
	        	
	        		case '1':
	        			result = "bz";
	        			break;
	        	
	        		case '2':
	        			result = "gt";
	        			break;
	        	
	        		case '3':
	        			result = "sv";
	        			break;
	        	
	        		case '4':
	        			result = "hn";
	        			break;
	        	
	        		case '5':
	        			result = "ni";
	        			break;
	        	
	        		case '6':
	        			result = "cr";
	        			break;
	        	
	        		case '7':
	        			result = "pa";
	        			break;
	        	
	        		case '8':
	        			result = "pm";
	        			break;
	        	
	        		case '9':
	        			result = "ht";
	        			break;
            	}
            	
                // Without this break a 50 number would fall into case '1' and be overwritten with
                // "pe".
                break;
            
            case '1':
                result = "pe";
                break;

            case '2':
                result = "mx";
                break;

            case '3':
                result = "cu";
                break;

            case '4':
                result = "ar";
                break;

            case '5':
                result = "br";
                break;

            case '6':
                result = "cl";
                break;
                
            case '7':
                result = "co";
                break;
                
            case '8':
                result = "ve";
                break;
                
            case '9':

            	// Every third digit from 0 to 9 has a case here too, so no 59x number stays "0a";
            	// "+591..." gives "bo" and "+599..." gives "an".
            	switch (phoneNumber.charAt(2)) {
	        	
            		case '0':
            			// French overseas territory, mapped to France.
            			result = "fr";
	        			break;
	        	
	        		case '1':
	        			result = "bo";
	        			break;
	        	
	        		case '2':
	        			result = "gy";
	        			break;
	        	
	        		case '3':
	        			result = "ec";
	        			break;
	        	
	        		case '4':
	        			// French overseas territory, mapped to France.
	        			result = "fr";
	        			break;
	        	
	        		case '5':
	        			result = "py";
	        			break;
	        	
	        		case '6':
	        			// French overseas territory, mapped to France.
	        			result = "fr";
	        			break;
	        	
	        		case '7':
	        			result = "sr";
	        			break;
	        	
	        		case '8':
	        			result = "uy";
	        			break;
	        	
	        		case '9':
	        			result = "an";
	        			break;
            	}                
                break;
            
        }
        return result;
    }
    
    /**
     * Handles calling codes starting with 6 using only the second digit. 60 to 66 map to a
     * country, so "+61..." gives "au" and "+65..." gives "sg". 67, 68 and 69 have no case and stay
     * "0a" whatever the later digits, so "+679..." is unresolved.
     */
    private static final String lookupOceaniaCountry(String phoneNumber) {
        String result = "0a";
        switch (phoneNumber.charAt(1)) {
            case '0':
                result = "my";
                break;

            case '1':
                result = "au";
                break;

            case '2':
                result = "id";
                break;

            case '3':
                result = "ph";
                break;

            case '4':
                result = "nz";
                break;

            case '5':
                result = "sg";
                break;

            case '6':
                result = "th";
                break;
        }
        return result;
    }

    /**
     * Resolves calling codes starting with 7 by exclusion from a default rather than by a switch.
     * It is the only lookup that reads index 3, which exists because of the four-character check
     * in getNumberCountry. Examples: "+74951234567" keeps "ru", "+77012345678" gives "0a", and
     * "+78411234567" keeps "ru" because its fourth character is '1', not '0'.
     */
    private static final String lookupRussiaCountry(String phoneNumber) {
        String result = "ru"; // default result
        
        // numbers starting by 7 are Russian, except for the ranges below.
        if(phoneNumber.charAt(1) == '6' || phoneNumber.charAt(1) == '7') {
        	// Both second digits 6 and 7 are unresolved whatever the later digits are.
        	result = "0a";
        }
        else if((phoneNumber.charAt(1)== '8' || phoneNumber.charAt(1) == '9') && phoneNumber.charAt(2) == '4' && phoneNumber.charAt(3) == '0') {
        	result = "0a"; // +7840 and +7940 are not resolved either.
        }

        return result;
    }
    
    /**
     * Handles calling codes starting with 8. Second digits 1, 2, 4 and 6 map directly, 5 and 8
     * need the third digit, and 0, 3, 7 and 9 have no case and return "0a". For example "+81..."
     * gives "jp", "+852..." gives "hk", "+880..." gives "bd" and "+83..." gives "0a".
     */
    private static final String lookupEastAsiaCountry(String phoneNumber) {
        String result = "0a";
        switch (phoneNumber.charAt(1)) {
            case '1':
                result = "jp";
                break;

            case '2':
                result = "kr";
                break;

            case '4':
            	result = "vn";
            	break;
            	
            case '5':
            	
                // Only third digits 0, 2, 3, 5 and 6 resolve, so "+851..." or "+854..." stays
                // "0a".
                switch (phoneNumber.charAt(2)) {
	        	
	        		case '0':
	        			result = "kp";
	        			break;
	        	
	        		case '2':
	        			result = "hk";
	        			break;
	        	
	        		case '3':
	        			result = "mo";
	        			break;
	        	
	        		case '5':
	        			result = "kh";
	        			break;
	        	
	        		case '6':
	        			result = "la";
	        			break;
            	}
            	
                // Without this break an 85 number would fall into case '6' and be overwritten with
                // "cn".
                break;
                
            // The third digit is not read here, so "+860...", "+861..." and "+869..." all resolve
            // to "cn".
            case '6':
                // bit of collision here, but OK, this is China.
            	result = "cn";
                break;

            // Only 880 and 886 resolve in this case; "+881..." stays "0a".
            case '8':
            	// misc
            	switch (phoneNumber.charAt(2)) {
            	
            		case '0':
	            		result = "bd"; // bangladesh
	            		break;
	            			
	            	case '6':
	            		result = "tw"; // taiwan
	            		break;
            	}
            	
               break;
        }
        return result;
    }
        
    /**
     * Handles calling codes starting with 9. Second digits 0 to 4 and 8 map directly, 6, 7 and 9
     * need the third digit, and 5 has no case and returns "0a". For example "+91..." gives "in",
     * "+971..." gives "ae" and "+95..." gives "0a".
     */
    private static final String lookupSouthAsiaCountry(String phoneNumber) {
        String result = "0a";
        switch (phoneNumber.charAt(1)) {
        
            case '0':
                result = "tr";
                break;

            case '1':
                result = "in";
                break;

            case '2':
            	result = "pk";
            	break;
            	
            case '3':
            	result = "af";
            	break;
            
            case '4':
            	result = "lk";
            	break;
            	
            case '6':
            
            	// Third digits 0 to 8 resolve; 969 has no case and stays "0a".
            	switch (phoneNumber.charAt(2)) {
	        	
	        		case '0':
	        			result = "mv";
	        			break;
	        	
	        		case '1':
	        			result = "lb";
	        			break;
	        	
	        		case '2':
	        			result = "jo";
	        			break;
	        	
	        		case '3':
	        			result = "sy";
	        			break;
	        	
	        		case '4':
	        			result = "iq";
	        			break;
	        	
	        		case '5':
	        			result = "kw";
	        			break;
	        	
	        		case '6':
	        			result = "sa";
	        			break;
	        	
	        		case '7':
	        			result = "ye";
	        			break;
	        	
	        		case '8':
	        			result = "om";
	        			break;
            	}
            	
                // Without this break a 96 number would fall into case '7', whose nested switch
                // rereads the third digit. "+961..." would first get "lb" and then be overwritten
                // with "ae".
                break;
            	
            case '7':
            	
            	// Third digits 0 to 7 resolve; 978 and 979 stay "0a".
            	switch (phoneNumber.charAt(2)) {
	        	
            		case '0':
	        			result = "ps";
	        			break;
	        	
	        		case '1':
	        			result = "ae";
	        			break;
	        	
	        		case '2':
	        			result = "il";
	        			break;
	        	
	        		case '3':
	        			result = "bh";
	        			break;
	        	
	        		case '4':
	        			result = "qa";
	        			break; 
	        	
	        		case '5':
	        			result = "bt";
	        			break;
	        	
	        		case '6':
	        			result = "mn";
	        			break;
	        	
	        		case '7':
	        			result = "np";
	        			break;
            	}
            	
                // Without this break a 97 number would fall into case '8' and be overwritten with
                // "ir".
                break;
            
            case '8':
            	result = "ir";
            	break;
            
            case '9':
            
            
            	// Only 992, 993, 994, 995, 996 and 998 resolve; 990, 991, 997 and 999 stay "0a".
            	switch (phoneNumber.charAt(2)) {
	        	
	        		case '2':
	        			result = "tj";
	        			break;
	        	
	        		case '3':
	        			result = "tm";
	        			break;
	        	
	        		case '4':
	        			result = "az";
	        			break;
	        	
	        		case '5':
	        			result = "ge";
	        			break;
	        	
	        		case '6':
	        			result = "kg";
	        			break;
	        	
	        		case '8':
	        			result = "uz";
	        			break;
            	}
                break;
        }
        return result;        
    }
    
    
    /**
     * Returns a descriptive string for the given phone type.
     * 
     * @param phoneType The phone type.
     * @return The phone type string.
     */
    public static String getPhoneTypeName(int phoneType) {
    	// Any value other than the four TelephonyManager constants below keeps "UNKNOWN"; passing
    	// TelephonyManager.PHONE_TYPE_CDMA yields "CDMA".
    	String name = "UNKNOWN";
    	switch(phoneType) {
    		case TelephonyManager.PHONE_TYPE_GSM:
    			name = "GSM";
    			break;
    		
    		case TelephonyManager.PHONE_TYPE_CDMA:
    			name = "CDMA";
    			break;
    		
    		case TelephonyManager.PHONE_TYPE_NONE:
    			name = "NONE";
    			break;
    			
    		case TelephonyManager.PHONE_TYPE_SIP:
    			name = "SIP";
    			break;
    	}
    	
    	return name;
    }
    
    /**
     * Determines if the phone number resolves to something other than the
     * given fallback value.
     * @param phoneNumber The phone number.
     * @param defaultCountry The fallback value passed to {@link #getNumberCountry(String, String)}.
     * @return true if the resolved value differs from the fallback value.
     */
    public static final boolean isCountryResolved(final String phoneNumber, final String defaultCountry) {
    	// Returns true whenever getNumberCountry gives anything other than defaultCountry. So a
    	// null number, or an international number that fails to resolve to "0a", counts as
    	// resolved unless defaultCountry is itself "0a". A number without "+" or "00" returns
    	// defaultCountry itself and so gives false, as does an international number that resolves
    	// to the same code as defaultCountry.
    	return !getNumberCountry(phoneNumber, defaultCountry).equals(defaultCountry);
    }
    
}
