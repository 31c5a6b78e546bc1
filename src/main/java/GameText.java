/**
 * Holds the game's fixed text as string arrays, one per message, with each element a line broken
 * by hand and written in upper case. Nothing here is computed. HighScoreScreen draws
 * uploadingScoreText, uploadFailedText and topScoreUploadedText. Tokens in braces, {XXXX} and
 * {XARTISTX}, mark places that callers fill in; topScoreUploadedText is passed through
 * TextUtil.replacePlaceholders with the upload place.
 */
public final class GameText
{

	/**
	 * Every overhear array opens with the heading line and an empty string before the quoted
	 * rumour, which runs from the third element to the last.
	 */
	public static final String[] overhearZuiderZeeEvent = {
	
	"YOU OVERHEAR:", "", 
	"\"ZUIDER ZEE SEA WALL", "COLLAPSES, KILLING OVER",
	"50,000 PEOPLE.\""};

	/**
	 * {XXXX} marks the sale price inside a line, so a long number makes that line wider than it
	 * reads here.
	 */
	public static final String[] spiceIntroText = {
		"INFLUENTIAL MEN NOD THEIR",
		"HEADS IN APPROVAL WHILE",
		"ENJOYING THEIR FIRST TASTE",
		"OF YOUR NEW EXOTIC SPICE.", "",
		"SPICE IS SOLD FOR {XXXX}",
		"GOLD.", "",
		"YOUR MIGHT INCREASES!"
	};

	public static final String[] overhearStirlingBridge = {
		"YOU OVERHEAR:", "", "\"THE ENGLISH FORCES HAVE",
		"SUFFERED DEFEAT AT",
		"STIRLING BRIDGE.\""
	};

	/**
	 * Help lines are broken at no more than 25 characters, so reworded text has to be re-split by
	 * hand to keep similar widths.
	 */
	public static final String[] sailHelpText = {
		"USE THE \"SET SAIL\" ACTION",
		"TO MOVE BETWEEN CITY",
		"PORTS. DIFFERENT CITIES",
		"HAVE DIFFERENT",
		"OPPORTUNITIES FOR BUYING,",
		"SELLING AND INTERACTING",
		"WITH PEOPLE! ONE MOVE",
		"TAKES ONE SEASON!"
	};

	/**
	 * The count of 30 seasons is literal text here and in missionRanksText, endingReputationText
	 * and endingPowerfulText, so all of them need editing together.
	 */
	public static final String[] missionIntroText = {
		"YOUR MISSION IS TO RISE AND",
		"BECOME THE OWNER OF THE",
		"MOST POWERFUL TRADING",
		"HOUSE IN VENICE.", "", "YOU HAVE 30 SEASONS TO",
		"GAIN RICHES AND MIGHT.",
		"TRADE WELL!"
	};

	public static final String[] creditsText = {
		"VERSION: V1.00 SILVER",
		"SKILLFULLY CRAFTED BY",
		"BLUE FERN GAMES", "",
		"(C) 2004 BLUE FERN GAMES",
		"SUPPORT@BLUEFERN.EXAMPLE"
	};

	/**
	 * HighScoreScreen shows this in mode 3, after the server answers "-1". Its RETRY key starts
	 * the upload again.
	 */
	public static final String[] uploadFailedText = {
		"UPLOAD FAILED!", "",
		"CHECK NETWORK COVERAGE,",
		"PHONE SETTINGS OR YOUR",
		"OPERATORS POLICY"
	};

	public static final String[] shortageHelpText = {
		"WHEN THERE IS A SHORTAGE",
		"ON CERTAIN GOODS, THE",
		"PRICES FOR THESE GOODS",
		"GO UP. LISTENING TO",
		"RUMOURS CAN HELP YOU",
		"PREDICT WHEN A CERTAIN",
		"SHORTAGE WILL OCCUR."
	};

	/**
	 * A single-line array drawn in mode 1 while the upload thread runs.
	 */
	public static final String[] uploadingScoreText = {
		"UPLOADING TOP SCORE..."
	};

	/**
	 * "THREE SEASONS" is literal text, like the season counts in the other ending and mission
	 * arrays.
	 */
	public static final String[] endingMightText = {
		"IN THREE SEASONS ITS TIME",
		"TO STAND IN FRONT OF THE",
		"ALMIGHTY LORD AND SUM UP",
		"ALL THE MIGHT AND RICHES",
		"YOU HAVE GAINED."
	};

	public static final String[] overhearHonestati = {
		"YOU OVERHEAR:", "",
		"\"HONESTATI CONSULITUR ET",
		"UTILITATI PUBLICE",
		"PROVIDETUR, DUM PACTA",
		"QUIETIS ET PACIS STATU",
		"DEBITO SOLIDANTUR.\""
	};

	public static final String[] overhearHamburgFire = {
		"YOU OVERHEAR:", "",
		"\"HAMBURG HAS BEEN",
		"DESTROYED BY A FIRE.\""
	};

	/**
	 * {XXXX} marks the asking price.
	 */
	public static final String[] spiceMerchantsText = {
		"THE SPICE MERCHANTS",
		"OFFER YOU A CONSIGNMENT",
		"OF SPICE FOR {XXXX} GOLD.", "",
		"YOU EVALUATE THE SPICE TO",
		"SEE IF IT'S WORTH THE COST."
	};

	public static final String[] thanksText = {
		"BLUE FERN GAMES WOULD LIKE",
		"TO GIVE SPECIAL THANKS TO",
		"ALEX SAMPLE, MARCO",
		"POLO, KUBLAI KHAN AND",
		"FRIENDS."
	};

	public static final String[] overhearPiedPiper = {
		"YOU OVERHEAR:", "",
		"\"A PIED PIPER VISITS THE",
		"TOWN OF HAMELIN. 130",
		"CHILDREN DISAPPEAR.\""
	};

	/**
	 * Lines here are at most 16 characters, much narrower than most arrays in this class;
	 * ambitionIntroText and powerfulTradersText use the same narrow width, with lines of up to 17
	 * characters.
	 */
	public static final String[] mightLowText = {
		"YOUR MIGHT DOES",
		"NOT STRETCH FAR.",
		"TRADING WITH",
		"VALUABLE SPICES",
		"IS BEYOND YOUR",
		"REACH. INVEST IN",
		"TROOPS AND",
		"CONTACTS."
	};

	public static final String[] endingReputationText = {
		"AFTER 30 SEASONS YOU",
		"HAVE ACHIEVED A LOT. YOUR",
		"REPUTATION AS A TRADER IN",
		"THE KNOWN WORLD IS",
		"EXCELLENT AND IMPORTANT",
		"PEOPLE TALK OF YOU WITH",
		"RESPECT."
	};

	/**
	 * {XARTISTX} is a different token from {XXXX}. It appears here and in shortageNewsText,
	 * portWhispersText and demandEventText, each time where a name fits the sentence.
	 */
	public static final String[] friendTripoliText = {
		"A FRIEND SPEAKS:", "",
		"\"SOON THEY WILL BE CRYING",
		"FOR {XARTISTX} IN EVERY",
		"CITY FROM TRIPOLI TO",
		"VISBY\"."
	};

	public static final String[] blessedText = {
		"YOU ARE BLESSED. PEOPLE",
		"LOVE YOUR NEW EXOTIC",
		"SPICE.", "",
		"SOON EVERY COURT IN THE",
		"HOLY ROMAN EMPIRE STARTS",
		"CALLING THE SPICE \"THE",
		"HEAVENLY TASTE\"."
	};

	/**
	 * The token sits inside the closing quote, so whatever replaces it comes before the period and
	 * the quote mark.
	 */
	public static final String[] shortageNewsText = {
		"INFORMATION FROM DISTANT",
		"PORTS REACHES YOU:", "",
		"\"THERE IS AN UPCOMING",
		"SHORTAGE OF {XARTISTX}.\""
	};

	public static final String[] ambitionIntroText = {
		"YOU ARE AN", "INFLUENTIAL",
		"TRADER. THE", "GREATEST POWER",
		"AND RICHES ARE",
		"ALMOST WITHIN",
		"YOUR REACH. SPICE",
		"IS THE KEY."
	};

	public static final String[] fairClosedText = {
		"\"THIS FAIR IS STRICTLY FOR",
		"WHOLESALE SPICE TRADE.",
		"RETURN WHEN YOU HAVE",
		"SPICE, TRADER.\""
	};

	public static final String[] overhearDoctorMirabilis = {
		"YOU OVERHEAR:", "",
		"\"DOCTOR MIRABILIS HAS",
		"PASSED AWAY.\""
	};

	public static final String[] endingPowerfulText = {
		"IN 30 SEASONS YOU HAVE",
		"SUCCEEDED IN BECOMING ONE",
		"OF THE MOST POWERFUL MEN",
		"IN THE KNOWN WORLD. YOU",
		"CONTROL THE TRADE FROM",
		"EAST TO WEST, AND HAVE",
		"ENOUGH INFLUENCE TO START",
		"FULL-SCALE WARS AGAINST",
		"ENEMY RULERS."
	};


	public static final String[] overhearItalianText = {
		"YOU OVERHEAR:", "",
		"\"E COME E DURO CALLE LO",
		"SCENDERE E 'L SALIR PER",
		"L'ALTRUI SCALE...\""
	};

	/**
	 * Unlike the overhear arrays, this one has no heading. After an empty string it ends with two
	 * plain instruction lines.
	 */
	public static final String[] overhearHaHaText = {
		"\"HA, HA, SPICE YOU SAID?",
		"", "ONLY THE POWERFUL GET TO",
		"TRADE WITH SUCH VALUABLE",
		"THINGS.\"", "",
		"YOU NEED MORE MIGHT IN",
		"ORDER TO ACQUIRE SPICE."
	};

	public static final String[] noSpiceLeftText = {
		"THERE IS NO SPICE LEFT.",
		"EVERYTHING WAS SOLD",
		"EARLIER THIS SEASON. COME",
		"BACK ANOTHER SEASON."
	};

	public static final String[] portWhispersText = {
		"YOU HEAR WHISPERS IN THE",
		"PORT:", "",
		"\" ...AND IN A COUPLE OF",
		"SEASONS YOU WILL MAKE A",
		"FORTUNE TRADING WITH",
		"{XARTISTX}.\""
	};

	public static final String[] noSpiceHearText = {
		"\"HEAR ME TRADER, THERE IS",
		"NO SPICE AVAILABLE. COME",
		"BACK ANOTHER SEASON.\""
	};

	/**
	 * HighScoreScreen.drawUploadFinished fills {XXXX} with the place string the server returned.
	 */
	public static final String[] topScoreUploadedText = {
		"YOUR TOP SCORE HAS BEEN",
		"UPLOADED TO", "",
		"WWW.BLUEFERN.EXAMPLE", "",
		"YOU FINISHED AT PLACE",
		"{XXXX}."
	};

	/**
	 * A longer variant of missionIntroText, with the same closing lines and without the empty
	 * separator.
	 */
	public static final String[] missionRanksText = {
		"YOUR MISSION IS TO RISE IN",
		"THE RANKS OF MERCHANTS",
		"AND BECOME THE OWNER OF",
		"THE MOST POWERFUL",
		"TRADING HOUSE IN VENICE.",
		"YOU HAVE 30 SEASONS TO",
		"GAIN RICHES AND MIGHT.",
		"TRADE WELL!"
	};

	public static final String[] rumoursHelpText = {
		"IF YOU WANT TO SUCCEED AS",
		"A TRADER YOU NEED TO",
		"KEEP YOURSELF UPDATED ON",
		"UPCOMING SHORTAGES.", "",
		"YOU DO THIS BY LISTENING TO",
		"RUMOURS."
	};

	public static final String[] overhearGhazanText = {
		"YOU OVERHEAR:", "",
		"\"ILKHAN GHAZAN HAS",
		"CONVERTED TO ISLAM.\""
	};

	public static final String[] disgustPeopleText = {
		"PEOPLE TWIST THEIR FACES",
		"IN DISGUST WHEN THEY TASTE",
		"THE EXOTIC SPICE YOU HAVE",
		"TO OFFER.", "",
		"THEY SAY: \"RATS COULD NOT",
		"EAT THIS.\" YOU LEAVE AT",
		"ONCE."
	};

	public static final String[] endingAverageText = {
		"YOU HAVE NOT BECOME",
		"ANYTHING MORE THAN AN",
		"AVERAGE TRADER. WHEN",
		"PEOPLE MENTION YOU, THEY",
		"DO IT AS AN EXAMPLE OF",
		"SOMEONE WHO COULD HAVE",
		"HAD THE WORLD, BUT WAS",
		"TOO SHORTSIGHTED TO GET IT."
	};

	public static final String[] overhearKielText = {
		"YOU OVERHEAR:", "",
		"\"KIEL IS NOW A MEMBER OF",
		"THE HANSEATIC LEAGUE.\""
	};

	public static final String[] spiceValueHelpText = {
		"SPICES ARE EXTREMELY",
		"EXPENSIVE AND RARE. YOUR",
		"INTUITION AS A TRADER WILL",
		"HELP YOU ESTIMATE THE",
		"VALUE OF THE SPICE YOU",
		"ARE OFFERED. IF PEOPLE",
		"APPRECIATE YOUR SPICE,",
		"YOUR MIGHT WILL INCREASE."
	};

	public static final String[] demandEventText = {
		"AN UNFORESEEABLE EVENT",
		"HAS CAUSED A GREAT",
		"DEMAND FOR {XARTISTX}."
	};

	public static final String[] powerfulTradersText = {
		"YOU ARE ONE OF",
		"THE MOST", "POWERFUL", "TRADERS IN THE",
		"WORLD. MAINTAIN",
		"YOUR POSITION BY",
		"TRADING WITH",
		"SPICE."
	};

	public static final String[] psalmText = {
		"DELIVER, O GOD, MY SOUL",
		"FROM TH SWORD AN MY ONLY",
		"ON FROM THE HAND OF THE",
		"DOG"
	};

	public static final String[] assetsHelpText = {
		"YOUR ASSETS ARE CRUCIAL",
		"TO YOUR SUCCESS AS A",
		"TRADER. IN ORDER TO GAIN",
		"MIGHT YOU NEED TO INVEST",
		"IN TROOPS TO PROTECT YOU,",
		"CONTACTS TO INCREASE YOUR",
		"INFLUENCE AND SHIPS TO",
		"CARRY YOUR GOODS."
	};

	public static final String[] fairArrivalText = {
		"YOU ARRIVE AT THE FAIR",
		"WITH YOUR SHIPMENT OF",
		"SPICE.", "",
		"YOU HOPE THAT PEOPLE WILL",
		"APPRECIATE THE NEW",
		"LUXOURIOUS TASTE YOU HAVE",
		"BROUGHT BACK FROM THE",
		"EAST."
	};

	/**
	 * The key names are plain words, not read from the input code, so they must be edited by hand
	 * if the bindings change.
	 */
	public static final String[] controlsHelpText = {
		"BUY WITH RIGHT KEY, SELL",
		"WITH LEFT KEY. BUY OR SELL",
		"MAXIMUM AMOUNT WITH LEFT",
		"SOFT KEY. REMEMBER TO BUY",
		"CHEAP AND SELL EXPENSIVE!",
		"PRICES CHANGE WHEN YOU",
		"GO SOME WHERE ELSE."
	};

	public static final String[] spiritQuoteText = {
		"MONEY MAKES THE MAN -",
		"WHAT MORE THAN ANY OTHER",
		"VIRTUE CONQUERS GLOOM",
		"AND LEAVENS THE WHOLE",
		"SPIRIT."
	};

};
