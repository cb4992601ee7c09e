/*
 * Holds the game's tuning numbers, stored-key strings, remote image prefixes, ad unit ids and
 * external activity names, and builds every catalog the game draws from: babies, foods, toys,
 * furniture for each location, care actions, locations and trophy characters. Every member is a
 * public instance member, so each Constants object carries its own copy and callers read values
 * through an instance. The catalog getters share one Resources handle, taken from the application
 * context when the object is built, and use it to turn string resource ids into display names at
 * call time. Every getter allocates a fresh array of fresh objects on each call, so nothing it
 * returns is shared between calls. Within each catalog the item ids are distinct powers of two, so
 * any subset of entries can be written as the bitwise OR of their ids without collisions.
 */
package com.ralsavo.android.babyadopter.lite;

import android.content.res.Resources;

import com.ralsavo.android.babyadopter.entities.Action;
import com.ralsavo.android.babyadopter.entities.Baby;
import com.ralsavo.android.babyadopter.entities.BabyGender;
import com.ralsavo.android.babyadopter.entities.BabyType;
import com.ralsavo.android.babyadopter.entities.FoodItem;
import com.ralsavo.android.babyadopter.entities.Item;
import com.ralsavo.android.babyadopter.entities.Location;
import com.ralsavo.android.babyadopter.entities.TrophyCharacter;
import com.ralsavo.android.babyadopter.entities.TrophyCharacterContainerType;

/**
 * The fields are neither static nor final. Code holding an instance can reassign them, and the
 * change stays local to that instance. Building an instance runs the field initialisers in order,
 * including the Resources lookup, so the application context must already be reachable when it is
 * constructed.
 */
public class Constants
{
	/**
	 * These are four thresholds on one numeric scale, strictly descending from 30 through 8 and
	 * -138 to -690. The scale runs far below zero: the gap from -138 to -690 alone is 552 units.
	 */
	public int MAX_POWER_NOT_HUNGRY = 30;
	public int MAX_POWER_HUNGRY = 8;
	public int MAX_POWER_MAD = -138;
	public int MAX_POWER_ABOUT_TO_DIE = -690;

	/**
	 * These are two flat prices. The toy catalog repeats 299 as a literal in every entry rather
	 * than reading CLOTHES_COST, so changing this field leaves toy prices as they are.
	 */
	public int CLOTHES_COST = 299;
	public int SHOES_COST = 349;

	/**
	 * Unlike the fields named with MINUTES or SECONDS, this value carries no unit in its name.
	 */
	public int GROWN_AGE = 100;
	public int CARE_DELAY_MINUTES = 4;	//ВРЕМЯ ПРОШЛО ПОСЛЕ МИНУТ КАПРИЗИНКИ
	/**
	 * This equals the literal 5 passed as the third argument of every care action in both action
	 * lists. Those lists do not read this field, so the two drift apart if only one is edited.
	 */
	public int CARE_AWARD_DEFAULT = 5;
	/**
	 * No unit appears in the name, unlike CARE_DELAY_MINUTES above and the SECONDS fields further
	 * down. Check the code that reads it before changing its scale.
	 */
	public int FEEDING_DELAY = 45;
	public String RESET_TIMES_CODE = "YOUR_RESET_TIMES_CODE";
	public int RESET_TIMES_COST = 50;

	public String GIFT_CARD_CODE = "your_gift_card_code";	//all lower case letters!
	public int GIFT_CARD_VALUE = 8500;

	/**
	 * Both values are hours on a 24-hour clock. Together they leave a 15-hour span from 6 up to
	 * 21.
	 */
	public int MORNING_HOUR = 6;
	public int EVENING_HOUR = 21;

	/**
	 * This has the same value as EGG_CRACK_AWARD, but the two are separate fields, so changing one
	 * does not change the other.
	 */
	public int ADOPT_AWARD = 50;

	public int MAX_KARMA_SHOW_HAND = 180;

	/**
	 * 60 * 60 = 3600 seconds, one hour. It is written as a product so the breakdown into minutes
	 * and seconds stays visible.
	 */
	public int EGG_CRACK_DELAY_SECONDS = 60 * 60;
	public int EGG_CRACK_AWARD = 50;

	/**
	 * This matches the id of the BabyRoom entry in getLocationList. Changing either side without
	 * the other leaves this field pointing at a different location, or at none of the ids 1 to 12.
	 */
	public int DEFAULT_LOCATION_ID = 10;

	public int NEP_MAX_COUNT_IAP_TRIGGER = 3;

	public int RATE_PROMPT_COUNT_MAX = 3;	//Максимальное число напоминаний
	public int RATE_PROMPT_XP_MIN = 350;	//Необходимое число очков Опыта (микро-уровней) перед напоминаниями

	/**
	 * Each prefix stops at a bare file stem with no extension, so something has to be appended
	 * before it names a single image. Six of the paths sit under a 1500x902 folder and six under a
	 * 1131x680 folder, so prefixes are not interchangeable between those two groups.
	 */
	public String PRFX_ROOM_BCK = "https://s3.amazonaws.com/images.studio.example/apps/babies/rooms/babyroom5/1500x902/room";
	public String PRFX_BATH_BCK = "https://s3.amazonaws.com/images.studio.example/apps/babies/rooms/bathroom3/1500x902/bath";
	public String PRFX_PG_BCK = "https://s3.amazonaws.com/images.studio.example/apps/babies/rooms/pg2/1131x680/pg";
	public String PRFX_PGRIGHT_BCK = "https://s3.amazonaws.com/images.studio.example/apps/babies/rooms/pgright/1131x680/pg";
	public String PRFX_PLAYROOM_BCK = "https://s3.amazonaws.com/images.studio.example/apps/babies/rooms/playroom4/1500x902/playroom";
	public String PRFX_FAMILYROOM_BCK = "https://s3.amazonaws.com/images.studio.example/apps/babies/rooms/familyroom3/1131x680/familyroom";
	public String PRFX_GAMECENTER_BCK = "https://s3.amazonaws.com/images.studio.example/apps/babies/rooms/gamecenter/1131x680/gamecenter";
	public String PRFX_ZOO_BCK = "https://s3.amazonaws.com/images.studio.example/apps/babies/rooms/zoo/1131x680/zoo";
	public String PRFX_MUSICROOM_BCK = "https://s3.amazonaws.com/images.studio.example/apps/babies/rooms/musicroom2/1500x902/musicroom";
	public String PRFX_FRIDGE_BCK = "https://s3.amazonaws.com/images.studio.example/apps/babies/rooms/fridge/1500x902/fridge";

	/**
	 * Unlike the room prefixes around it, this path sits under a different app folder, not the
	 * babies rooms folder.
	 */
	public String PRFX_CAMP_BCK = "https://s3.amazonaws.com/images.studio.example/apps/scoutlegend/rooms/camp2/1131x680/camp";

	public String PRFX_GARDEN_BCK = "https://s3.amazonaws.com/images.studio.example/apps/babies/rooms/garden4/1500x902/garden";
	
	/**
	 * These are plain key strings. Any reader and writer must use exactly the same text, and no
	 * two keys below share a value, so each names its own entry.
	 */
	public String PREFS_NAME = "BA_DATA";
	public String PREFS_HIGHEST_LEVEL = "HIGHEST_LEVEL_UNLOCKED";
	public String PREFS_XP = "XP";
	public String PREFS_SCORE = "SCORE";
	public String PREFS_SOLITAIRE_LEVEL = "SOLITAIRE_LEVEL";
	public String PREFS_STORED_MEMORY = "STORED_MEMORY";
	public String PREFS_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
	public String PREFS_RATE_PROMPT_COUNT = "RATE_PROMPT_COUNT";
	public String PREFS_NEP_COUNT = "NEP_COUNT";

	/**
	 * There is one key per tutorial stage. Each is independent, so recording one stage says
	 * nothing about the others.
	 */
	public String PREFS_TUTORIAL_FULL_PLAYED = "TUTORIAL_FULL_PLAYED";
	public String PREFS_TUTORIAL_EARN_PLAYED = "TUTORIAL_EARN_PLAYED";
	public String PREFS_TUTORIAL_SPEND_PLAYED = "TUTORIAL_SPEND_PLAYED";
	public String PREFS_TUTORIAL_MINI_PLAYED = "TUTORIAL_MINI_PLAYED";
	public String PREFS_TUTORIAL_IAP_PLAYED = "TUTORIAL_IAP_PLAYED";

	/**
	 * The product is computed in int arithmetic and only then widened to long. 86,400,000 fits
	 * below the int limit of 2,147,483,647, but a factor pushing the total past about 24.8 days
	 * would overflow before the widening unless one operand is written as a long.
	 */
	public long ALARM_MILLIS = 24 * 60 * 60 * 1000;	//24 * 60 * 60 * 1000 = 1 DAY

	/**
	 * This is resolved once, when the object is built, from the application context. Every
	 * res.getString call in the getters goes through this single handle, and getBabyList,
	 * getLocationList and getTrophyCharacterList are the only getters that do not use it.
	 */
	private final Resources res = MyApp.getContext().getResources();

	//AdMob constants
	public String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
	public String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
	public String ADMOB_EGG_MATCH_INTERST_AD_UNIT_ID = "YOUR_ADMOB_EGG_MATCH_INTERST_AD_UNIT_ID";
	public String ADMOB_FREECELL_INTERST_AD_UNIT_ID = "YOUR_ADMOB_FREECELL_INTERST_AD_UNIT_ID";
	public String ADMOB_INTERST_AD_UNIT_ID = "YOUR_ADMOB_INTERST_AD_UNIT_ID";
	public String ADMOB_REWARDED_AD_UNIT_ID = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";

	/**
	 * 5 * 60 = 300 seconds, five minutes.
	 */
	public int REWARD_ADS_EARN_DELAY_SECONDS = 5 * 60;

	/**
	 * This is a fully qualified class name held as text, so the compiler does not catch a rename
	 * of the target class. It has to be updated here by hand, as does FREE_CELL_ACTIVITY_NAME
	 * below.
	 */
	public String EGG_MATCH_ACTIVITY_NAME = "com.ralsavo.android.eggformula.MainActivity";

	//region FreeCell
	public String FREE_CELL_ACTIVITY_NAME = "com.ralsavo.android.solitaire.SolitaireCG";
	/**
	 * 10 * 60 = 600, with no unit in the name. FREE_CELL_MAX_POINTS below is a separate cap of
	 * 120.
	 */
	public int FREE_CELL_THRESHOLD_TIME = 60 * 10;
	public int FREE_CELL_MAX_POINTS = 120;
	//endregion

	public String PRIVACY_POLICY_URL = "http://studio.example/legal/privacy_policy_gplay_ba.html";

	/**
	 * Builds eight babies with ids 1 to 8. Unlike most getters here it passes string and layout
	 * resource ids through unresolved, and the names are literals, so they do not follow the
	 * device language. The fifth argument is true for ids 1, 2, 3 and 8 and false for 4 to 7. Each
	 * row's resource names carry its own id number, so a row whose numbers disagree is easy to
	 * spot.
	 */
	public Baby[] getBabyList()
	{
		// The type argument is a BabyType value. For id 3, two types are combined with bitwise OR,
		// so a plain equality test against a single type would not match that baby.
		return new Baby[]{
				new Baby(1, "Charlie", BabyType.White.getValue(), BabyGender.Male, true, R.drawable.baby_naked1a, R.string.baby1desc, R.layout.bb_nakedeyesonly1, R.drawable.mask1, R.layout.bb_naked1, R.layout.bb_clothes1, R.layout.bb_shoes1, R.layout.bb_grown1),
				new Baby(2, "Peter", BabyType.Black.getValue(), BabyGender.Male, true, R.drawable.baby_naked2a, R.string.baby2desc, R.layout.bb_nakedeyesonly2, R.drawable.mask2, R.layout.bb_naked2, R.layout.bb_clothes2, R.layout.bb_shoes2, R.layout.bb_grown2),
				new Baby(3, "Tony", BabyType.White.getValue() |BabyType.Asian.getValue(), BabyGender.Male, true, R.drawable.baby_naked3a, R.string.baby3desc, R.layout.bb_nakedeyesonly3, R.drawable.mask3, R.layout.bb_naked3, R.layout.bb_clothes3, R.layout.bb_shoes3, R.layout.bb_grown3),
				new Baby(4, "Lidya", BabyType.White.getValue(), BabyGender.Female, false, R.drawable.baby_naked4a, R.string.baby4desc, R.layout.bb_nakedeyesonly4, R.drawable.mask4, R.layout.bb_naked4, R.layout.bb_clothes4, R.layout.bb_shoes4, R.layout.bb_grown4),
				new Baby(5, "Jasmine", BabyType.Black.getValue(), BabyGender.Female, false, R.drawable.baby_naked5a, R.string.baby5desc, R.layout.bb_nakedeyesonly5, R.drawable.mask5, R.layout.bb_naked5, R.layout.bb_clothes5, R.layout.bb_shoes5, R.layout.bb_grown5),
				new Baby(6, "Taylor", BabyType.White.getValue(), BabyGender.Male, false, R.drawable.baby_naked6a, R.string.baby6desc, R.layout.bb_nakedeyesonly6, R.drawable.mask6, R.layout.bb_naked6, R.layout.bb_clothes6, R.layout.bb_shoes6, R.layout.bb_grown6),
				new Baby(7, "Toby", BabyType.White.getValue(), BabyGender.Male, false, R.drawable.baby_naked7a, R.string.baby7desc, R.layout.bb_nakedeyesonly7, R.drawable.mask7, R.layout.bb_naked7, R.layout.bb_clothes7, R.layout.bb_shoes7, R.layout.bb_grown7),
				new Baby(8, "Dean", BabyType.White.getValue(), BabyGender.Male, true, R.drawable.baby_naked8a, R.string.baby8desc, R.layout.bb_nakedeyesonly8, R.drawable.mask8, R.layout.bb_naked8, R.layout.bb_clothes8, R.layout.bb_shoes8, R.layout.bb_grown8)
		};
	}

	/**
	 * Returns 24 foods in three id blocks: 1 to 10, 251 to 261 and 301 to 303. The ids between the
	 * blocks are unused. The third constructor argument ranges from 0 to 14 across entries, while
	 * the fourth is 25 in every row. Sounds are shared: for example, seven foods play
	 * eating_generic.
	 */
	public FoodItem[] getFoodList()
	{
		// The trailing comma after the last entry is allowed in Java array initialisers and adds
		// no extra element. The same holds for the other lists below.
		return new FoodItem[]{
				new FoodItem(1, res.getString(R.string.cake), 11, 25, R.drawable.food1a, R.raw.eating_generic, R.layout.eating1_steps, R.drawable.food1b),
				new FoodItem(2, res.getString(R.string.icecream), 14, 25, R.drawable.food2a, R.raw.eating_icecream, R.layout.eating2_steps, R.drawable.food2b),
				new FoodItem(3, res.getString(R.string.banana), 9, 25, R.drawable.food3a, R.raw.eating_orange, R.layout.eating3_steps, R.drawable.food3b),
				new FoodItem(4, res.getString(R.string.apple), 9, 25, R.drawable.food4a, R.raw.eating_apple, R.layout.eating4_steps, R.drawable.food4b),
				new FoodItem(5, res.getString(R.string.chocolatedrink), 14, 25, R.drawable.food5a, R.raw.eating_babymilk, R.layout.eating5_steps, R.drawable.food5b),
				new FoodItem(6, res.getString(R.string.egg), 6, 25, R.drawable.food6a, R.raw.eating_egg, R.layout.eating6_steps, R.drawable.food6b),
				new FoodItem(7, res.getString(R.string.strawberryyogurt), 8, 25, R.drawable.food7a, R.raw.eating_yogurt, R.layout.eating7_steps, R.drawable.food7b),
				new FoodItem(8, res.getString(R.string.corn), 10, 25, R.drawable.food8a, R.raw.eating_generic, R.layout.eating8_steps, R.drawable.food8b),
				new FoodItem(9, res.getString(R.string.carrot), 5, 25, R.drawable.food9a, R.raw.eating_apple, R.layout.eating9_steps, R.drawable.food9b),
				new FoodItem(10, res.getString(R.string.orange), 9, 25, R.drawable.food10a, R.raw.eating_orange, R.layout.eating10_steps, R.drawable.food10b),

				new FoodItem(251, res.getString(R.string.healthymilk), 0, 25, R.drawable.food251a, R.raw.eating_babymilk, R.layout.eating251_steps, R.drawable.food251b),
				new FoodItem(252, res.getString(R.string.bioyogurt), 1, 25, R.drawable.food252a, R.raw.eating_yogurt, R.layout.eating252_steps, R.drawable.food252b),
				new FoodItem(253, res.getString(R.string.pumpkinyogurt), 3, 25, R.drawable.food253a, R.raw.eating_yogurt, R.layout.eating253_steps, R.drawable.food253b),
				new FoodItem(254, res.getString(R.string.appleyogurt), 4, 25, R.drawable.food254a, R.raw.eating_yogurt, R.layout.eating254_steps, R.drawable.food254b),
				new FoodItem(255, res.getString(R.string.raspberrypouch), 2, 25, R.drawable.food255a, R.raw.eating_generic, R.layout.eating255_steps, R.drawable.food255b),
				new FoodItem(256, res.getString(R.string.strawberrybanana), 2, 25, R.drawable.food256a, R.raw.eating_generic, R.layout.eating256_steps, R.drawable.food256b),
				new FoodItem(257, res.getString(R.string.cherryyogurt), 3, 25, R.drawable.food257a, R.raw.eating_yogurt, R.layout.eating257_steps, R.drawable.food257b),
				new FoodItem(258, res.getString(R.string.pineappleyogurt), 3, 25, R.drawable.food258a, R.raw.eating_yogurt, R.layout.eating258_steps, R.drawable.food258b),

				new FoodItem(259, res.getString(R.string.water), 0, 25, R.drawable.food259a, R.raw.eating_babymilk, R.layout.eating259_steps, R.drawable.food259b),
				new FoodItem(260, res.getString(R.string.tea), 2, 25, R.drawable.food260a, R.raw.eating_babymilk, R.layout.eating260_steps, R.drawable.food260b),
				new FoodItem(261, res.getString(R.string.orangejuice), 2, 25, R.drawable.food261a, R.raw.eating_babymilk, R.layout.eating261_steps, R.drawable.food261b),

				new FoodItem(301, res.getString(R.string.oatmeal), 0, 25, R.drawable.food301a, R.raw.eating_generic, R.layout.eating301_steps, R.drawable.food301b),
				new FoodItem(302, res.getString(R.string.pumpkinpuree), 2, 25, R.drawable.food302a, R.raw.eating_generic, R.layout.eating302_steps, R.drawable.food302b),
				new FoodItem(303, res.getString(R.string.applepuree), 2, 25, R.drawable.food303a, R.raw.eating_generic, R.layout.eating303_steps, R.drawable.food303b),
		};
	}

	/**
	 * This is the full toy catalog: 24 entries with ids 2^0 through 2^23 (1 to 8388608), each
	 * priced 299 and drawn with a drawable named after its id. The OR of all ids is 2^24 - 1 =
	 * 16777215, which still fits in an int.
	 */
	public Item[] getToyList()
	{
		// The ids double from row to row, so row i holds id 1 << i. A next toy would take 1 << 24
		// = 16777216, which is still inside int range.
		return new Item[]{
				new Item(1, res.getString(R.string.car), 299, R.drawable.toy1),
				new Item(2, res.getString(R.string.ringstacker), 299, R.drawable.toy2),
				new Item(4, res.getString(R.string.bear), 299, R.drawable.toy4),
				new Item(8, res.getString(R.string.dinosaur), 299, R.drawable.toy8),
				new Item(16, res.getString(R.string.cubics), 299, R.drawable.toy16),
				new Item(32, res.getString(R.string.plane), 299, R.drawable.toy32),
				new Item(64, res.getString(R.string.duck), 299, R.drawable.toy64),
				new Item(128, res.getString(R.string.cow), 299, R.drawable.toy128),
				new Item(256, res.getString(R.string.truck), 299, R.drawable.toy256),
				new Item(512, res.getString(R.string.plushcat), 299, R.drawable.toy512),
				new Item(1024, res.getString(R.string.bunny), 299, R.drawable.toy1024),
				new Item(2048, res.getString(R.string.beetle), 299, R.drawable.toy2048),
				new Item(4096, res.getString(R.string.drum), 299, R.drawable.toy4096),
				new Item(8192, res.getString(R.string.piano), 299, R.drawable.toy8192),
				new Item(16384, res.getString(R.string.fish), 299, R.drawable.toy16384),
				new Item(32768, res.getString(R.string.caterpillar), 299, R.drawable.toy32768),
				new Item(65536, res.getString(R.string.xylophone), 299, R.drawable.toy65536),
				new Item(131072, res.getString(R.string.phone), 299, R.drawable.toy131072),
				new Item(262144, res.getString(R.string.steeringwheel), 299, R.drawable.toy262144),
				new Item(524288, res.getString(R.string.hippo), 299, R.drawable.toy524288),
				new Item(1048576, res.getString(R.string.shapes), 299, R.drawable.toy1048576),
				new Item(2097152, res.getString(R.string.giraffe), 299, R.drawable.toy2097152),
				new Item(4194304, res.getString(R.string.elephant), 299, R.drawable.toy4194304),
				new Item(8388608, res.getString(R.string.turtle), 299, R.drawable.toy8388608),
		};
	}

	/**
	 * This is one of three eight-toy subsets of getToyList. The three groups together hold each of
	 * the 24 toy ids exactly once, so a toy added to the full list also has to be placed in one
	 * group to keep that split.
	 */
	public Item[] getToyGroup1List()
	{
		// The order is not by id: 2048, 8192, 16384, 32768, 65536 and 8388608, then 32 and 256.
		// Code that indexes into this array sees exactly this order.
		return new Item[]{
				new Item(2048, res.getString(R.string.beetle), 299, R.drawable.toy2048),
				new Item(8192, res.getString(R.string.piano), 299, R.drawable.toy8192),
				new Item(16384, res.getString(R.string.fish), 299, R.drawable.toy16384),
				new Item(32768, res.getString(R.string.caterpillar), 299, R.drawable.toy32768),
				new Item(65536, res.getString(R.string.xylophone), 299, R.drawable.toy65536),
				new Item(8388608, res.getString(R.string.turtle), 299, R.drawable.toy8388608),
				new Item(32, res.getString(R.string.plane), 299, R.drawable.toy32),
				new Item(256, res.getString(R.string.truck), 299, R.drawable.toy256)
		};
	}

	/**
	 * Second group: ids 1, 2, 16, 64, 512, 1024, 131072 and 1048576, here in ascending order. Each
	 * Item is a new object, separate from the matching entry built by getToyList.
	 */
	public Item[] getToyGroup2List()
	{
		return new Item[]{
				new Item(1, res.getString(R.string.car), 299, R.drawable.toy1),
				new Item(2, res.getString(R.string.ringstacker), 299, R.drawable.toy2),
				new Item(16, res.getString(R.string.cubics), 299, R.drawable.toy16),
				new Item(64, res.getString(R.string.duck), 299, R.drawable.toy64),
				new Item(512, res.getString(R.string.plushcat), 299, R.drawable.toy512),
				new Item(1024, res.getString(R.string.bunny), 299, R.drawable.toy1024),
				new Item(131072, res.getString(R.string.phone), 299, R.drawable.toy131072),
				new Item(1048576, res.getString(R.string.shapes), 299, R.drawable.toy1048576)
		};
	}

	/**
	 * Third group, in mixed order: 8, 262144, 128, 4096, 4, 2097152, 524288 and 4194304. Names,
	 * prices and drawables are copied by hand from getToyList, so an edit to a toy there must be
	 * repeated in whichever group holds it.
	 */
	public Item[] getToyGroup3List()
	{
		return new Item[]{
				new Item(8, res.getString(R.string.dinosaur), 299, R.drawable.toy8),
				new Item(262144, res.getString(R.string.steeringwheel), 299, R.drawable.toy262144),
				new Item(128, res.getString(R.string.cow), 299, R.drawable.toy128),
				new Item(4096, res.getString(R.string.drum), 299, R.drawable.toy4096),
				new Item(4, res.getString(R.string.bear), 299, R.drawable.toy4),
				new Item(2097152, res.getString(R.string.giraffe), 299, R.drawable.toy2097152),
				new Item(524288, res.getString(R.string.hippo), 299, R.drawable.toy524288),
				new Item(4194304, res.getString(R.string.elephant), 299, R.drawable.toy4194304)
		};
	}

	/**
	 * Baby room furniture: 15 items with ids 2^0 to 2^14, so the OR of all of them is 32767. Id 1
	 * costs 0. Every location list below has the same shape of 15 power-of-two ids with a free
	 * first entry, and the fridge list has two free entries.
	 */
	public Item[] getRoomItemList()
	{
		return new Item[]{
				new Item(1, res.getString(R.string.crib), 0, R.drawable.item1),
				new Item(2, res.getString(R.string.changingtable), 299, R.drawable.item2),
				new Item(4, res.getString(R.string.table), 299, R.drawable.item4),
				new Item(8, res.getString(R.string.chair), 140, R.drawable.item8),
				new Item(16, res.getString(R.string.largepillow), 399, R.drawable.item16),
				new Item(32, res.getString(R.string.ball), 220, R.drawable.item32),
				new Item(64, res.getString(R.string.shelf), 440, R.drawable.item64),
				new Item(128, res.getString(R.string.clock), 499, R.drawable.item128),
				new Item(256, res.getString(R.string.picture), 599, R.drawable.item256),
				new Item(512, res.getString(R.string.trashcan), 230, R.drawable.item512),
				new Item(1024, res.getString(R.string.flowers), 185, R.drawable.item1024),
				new Item(2048, res.getString(R.string.abacus), 249, R.drawable.item2048),
				new Item(4096, res.getString(R.string.tabouret), 440, R.drawable.item4096),
				new Item(8192, res.getString(R.string.plushtiger), 225, R.drawable.item8192),
				new Item(16384, res.getString(R.string.cdplayer), 325, R.drawable.item16384),
		};
	}

	/**
	 * Bathroom items use their own drawables. The trashcan and flowers labels reuse the same
	 * string resources as the baby room list, so both rooms show the same words.
	 */
	public Item[] getBathroomItemList()
	{
		// The trashcan costs 189 here against 230 in the baby room, because each list prices its
		// own entries even when the label matches.
		return new Item[]{
				new Item(1, res.getString(R.string.heater), 0, R.drawable.bathitem1),
				new Item(2, res.getString(R.string.curtain), 99, R.drawable.bathitem2),
				new Item(4, res.getString(R.string.mirror), 415, R.drawable.bathitem4),
				new Item(8, res.getString(R.string.bathcabinet), 275, R.drawable.bathitem8),
				new Item(16, res.getString(R.string.tinytub), 99, R.drawable.bathitem16),
				new Item(32, res.getString(R.string.smallchair), 99, R.drawable.bathitem32),
				new Item(64, res.getString(R.string.towel), 180, R.drawable.bathitem64),
				new Item(128, res.getString(R.string.bathcart), 480, R.drawable.bathitem128),
				new Item(256, res.getString(R.string.trashcan), 189, R.drawable.bathitem256),
				new Item(512, res.getString(R.string.towels), 349, R.drawable.bathitem512),
				new Item(1024, res.getString(R.string.ducktub), 493, R.drawable.bathitem1024),
				new Item(2048, res.getString(R.string.potty), 225, R.drawable.bathitem2048),
				new Item(4096, res.getString(R.string.stairs), 325, R.drawable.bathitem4096),
				new Item(8192, res.getString(R.string.flowers), 225, R.drawable.bathitem8192),
				new Item(16384, res.getString(R.string.laundryhamper), 225, R.drawable.bathitem16384),
		};
	}

	/**
	 * Playground items. Id 8192 draws with gardenitem1, the drawable the garden list uses for its
	 * id 1, so changing that image affects both places. Id 16, at 1659, is the most expensive
	 * entry here.
	 */
	public Item[] getPlaygroundItemList()
	{
		return new Item[]{
				new Item(1, res.getString(R.string.slide), 0, R.drawable.pgitem1),
				new Item(2, res.getString(R.string.swing), 481, R.drawable.pgitem2),
				new Item(4, res.getString(R.string.doghouse), 209, R.drawable.pgitem4),
				new Item(8, res.getString(R.string.puppy), 455, R.drawable.pgitem8),
				new Item(16, res.getString(R.string.car), 1659, R.drawable.pgitem16),
				new Item(32, res.getString(R.string.basketballhoop), 232, R.drawable.pgitem32),
				new Item(64, res.getString(R.string.tent), 442, R.drawable.pgitem64),
				new Item(128, res.getString(R.string.ball), 99, R.drawable.pgitem128),
				new Item(256, res.getString(R.string.yardtoycar), 498, R.drawable.pgitem256),
				new Item(512, res.getString(R.string.pool), 484, R.drawable.pgitem512),
				new Item(1024, res.getString(R.string.bicycle), 457, R.drawable.pgitem1024),
				new Item(2048, res.getString(R.string.cat), 455, R.drawable.pgitem2048),
				new Item(4096, res.getString(R.string.boat), 219, R.drawable.pgitem4096),
				new Item(8192, res.getString(R.string.bench), 250, R.drawable.gardenitem1),
				new Item(16384, res.getString(R.string.rockinghorse), 299, R.drawable.pgitem16384),
		};
	}

	/**
	 * Right-hand playground items. Ids 4, 32, 256 and 1024 reuse the garden list's drawables,
	 * names and prices for its ids 256, 2048, 512 and 4096, so the same picture carries a
	 * different id in each list. The tractor at 2799 is the most expensive entry.
	 */
	public Item[] getPlaygroundRightItemList()
	{
		return new Item[]{
				new Item(1, res.getString(R.string.postbox), 0, R.drawable.pgrightitem1),
				new Item(2, res.getString(R.string.rooster), 299, R.drawable.pgrightitem2),
				new Item(4, res.getString(R.string.waterfountain), 399, R.drawable.gardenitem256),
				new Item(8, res.getString(R.string.sheep), 899, R.drawable.pgrightitem8),
				new Item(16, res.getString(R.string.hydrant), 499, R.drawable.pgrightitem16),
				new Item(32, res.getString(R.string.wheelbarrow), 299, R.drawable.gardenitem2048),
				new Item(64, res.getString(R.string.tractor), 2799, R.drawable.pgrightitem64),
				new Item(128, res.getString(R.string.toytractor), 498, R.drawable.pgrightitem128),
				new Item(256, res.getString(R.string.roses), 275, R.drawable.gardenitem512),
				new Item(512, res.getString(R.string.lawnmower), 525, R.drawable.pgrightitem512),
				new Item(1024, res.getString(R.string.hen), 333, R.drawable.gardenitem4096),
				new Item(2048, res.getString(R.string.beachumbrella), 350, R.drawable.pgrightitem2048),
				new Item(4096, res.getString(R.string.lawnchair), 299, R.drawable.pgrightitem4096),
				new Item(8192, res.getString(R.string.nestbox), 99, R.drawable.pgrightitem8192),
				new Item(16384, res.getString(R.string.kettlegrill), 225, R.drawable.pgrightitem16384),
		};
	}

	/**
	 * Playroom items. Labels such as cubics, drum, piano, ball and car share string resources with
	 * other catalogs, but these are separate entries with their own ids, prices and drawables.
	 */
	public Item[] getPlayroomItemList()
	{
		return new Item[]{
				new Item(1, res.getString(R.string.sofa), 0, R.drawable.playroomitem1),
				new Item(2, res.getString(R.string.tv), 499, R.drawable.playroomitem2),
				new Item(4, res.getString(R.string.easel), 199, R.drawable.playroomitem4),
				new Item(8, res.getString(R.string.cubics), 299, R.drawable.playroomitem8),
				new Item(16, res.getString(R.string.tvstand), 399, R.drawable.playroomitem16),
				new Item(32, res.getString(R.string.drum), 199, R.drawable.playroomitem32),
				new Item(64, res.getString(R.string.piano), 325, R.drawable.playroomitem64),
				new Item(128, res.getString(R.string.ukulele), 599, R.drawable.playroomitem128),
				new Item(256, res.getString(R.string.globe), 399, R.drawable.playroomitem256),
				new Item(512, res.getString(R.string.ball), 299, R.drawable.playroomitem512),
				new Item(1024, res.getString(R.string.car), 599, R.drawable.playroomitem1024),
				new Item(2048, res.getString(R.string.marimba), 499, R.drawable.playroomitem2048),
				new Item(4096, res.getString(R.string.shoppingcart), 299, R.drawable.playroomitem4096),
				new Item(8192, res.getString(R.string.marakas), 299, R.drawable.playroomitem8192),
				new Item(16384, res.getString(R.string.dvdplayer), 499, R.drawable.playroomitem16384),
		};
	}

	/**
	 * Family room items. Ids 2 and 4 share one drawable and one base label and are told apart only
	 * by the " 1" and " 2" appended after the string is resolved. Id 64 draws with the baby room's
	 * item256 image.
	 */
	public Item[] getFamilyroomItemList()
	{
		return new Item[]{
				new Item(1, res.getString(R.string.carpet), 0, R.drawable.familyroomitem1),
				new Item(2, res.getString(R.string.chair)+" 1", 199, R.drawable.familyroomitem2),
				new Item(4, res.getString(R.string.chair)+" 2", 199, R.drawable.familyroomitem2),
				new Item(8, res.getString(R.string.fridge), 399, R.drawable.familyroomitem8),
				new Item(16, res.getString(R.string.sofa), 699, R.drawable.familyroomitem16),
				new Item(32, res.getString(R.string.plant), 299, R.drawable.familyroomitem32),
				new Item(64, res.getString(R.string.picture), 499, R.drawable.item256),
				new Item(128, res.getString(R.string.table), 399, R.drawable.familyroomitem128),

				new Item(256, res.getString(R.string.trashcan), 199, R.drawable.familyroomitem256),
				new Item(512, res.getString(R.string.clock), 399, R.drawable.familyroomitem512),
				new Item(1024, res.getString(R.string.bear), 499, R.drawable.familyroomitem1024),
				new Item(2048, res.getString(R.string.laptop), 699, R.drawable.familyroomitem2048),
				new Item(4096, res.getString(R.string.acousticguitar), 399, R.drawable.familyroomitem4096),
				new Item(8192, res.getString(R.string.waterdispenser), 399, R.drawable.familyroomitem8192),
				new Item(16384, res.getString(R.string.flowers), 299, R.drawable.familyroomitem16384),
		};
	}

	/**
	 * Game center items. The two cars at ids 4096 and 8192 have their own drawables but the same
	 * base label, suffixed " 1" and " 2", and both cost 699.
	 */
	public Item[] getGamecenterItemList()
	{
		return new Item[]{
				new Item(1, res.getString(R.string.floorcover), 0, R.drawable.gamecenteritem1),
				new Item(2, res.getString(R.string.trashcan), 199, R.drawable.gamecenteritem2),
				new Item(4, res.getString(R.string.sportsmat), 199, R.drawable.gamecenteritem4),
				new Item(8, res.getString(R.string.cylinder), 299, R.drawable.gamecenteritem8),
				new Item(16, res.getString(R.string.clock), 399, R.drawable.gamecenteritem16),
				new Item(32, res.getString(R.string.ball), 199, R.drawable.gamecenteritem32),
				new Item(64, res.getString(R.string.sofa), 699, R.drawable.gamecenteritem64),
				new Item(128, res.getString(R.string.crocodile), 399, R.drawable.gamecenteritem128),

				new Item(256, res.getString(R.string.whiteboard), 399, R.drawable.gamecenteritem256),
				new Item(512, res.getString(R.string.tv), 499, R.drawable.gamecenteritem512),
				new Item(1024, res.getString(R.string.rockinghorse), 299, R.drawable.gamecenteritem1024),
				new Item(2048, res.getString(R.string.basketballhoop), 232, R.drawable.gamecenteritem2048),
				new Item(4096, res.getString(R.string.car)+" 1", 699, R.drawable.gamecenteritem4096),
				new Item(8192, res.getString(R.string.car)+" 2", 699, R.drawable.gamecenteritem8192),
				new Item(16384, res.getString(R.string.gasstation), 799, R.drawable.gamecenteritem16384),
		};
	}

	/**
	 * Zoo items. The two pandas at ids 4096 and 8192 share the drawable zooitem4096 and the price
	 * 3999, so only the appended " 1" or " 2" separates them on screen.
	 */
	public Item[] getZooItemList()
	{
		return new Item[]{
				new Item(1, res.getString(R.string.nestbox), 0, R.drawable.zooitem1),
				new Item(2, res.getString(R.string.trashcan), 189, R.drawable.zooitem2),
				new Item(4, res.getString(R.string.bench), 250, R.drawable.zooitem4),
				new Item(8, res.getString(R.string.doghouse), 209, R.drawable.zooitem8),
				new Item(16, res.getString(R.string.dog), 455, R.drawable.zooitem16),
				new Item(32, res.getString(R.string.duck), 399, R.drawable.zooitem32),
				new Item(64, res.getString(R.string.swan), 599, R.drawable.zooitem64),
				new Item(128, res.getString(R.string.pelikan), 799, R.drawable.zooitem128),

				new Item(256, res.getString(R.string.deer), 899, R.drawable.zooitem256),
				new Item(512, res.getString(R.string.goat), 899, R.drawable.zooitem512),
				new Item(1024, res.getString(R.string.pony), 1999, R.drawable.zooitem1024),
				new Item(2048, res.getString(R.string.zebra), 1999, R.drawable.zooitem2048),
				new Item(4096, res.getString(R.string.panda)+" 1", 3999, R.drawable.zooitem4096),
				new Item(8192, res.getString(R.string.panda)+" 2", 3999, R.drawable.zooitem4096),
				new Item(16384, res.getString(R.string.squirrel), 199, R.drawable.zooitem16384),
		};
	}

	/**
	 * Music room items. The two chairs use separate drawables but one base label with a number
	 * appended. Prices climb from 0 for id 1 to 2999 for id 16384.
	 */
	public Item[] getMusicroomItemList()
	{
		return new Item[]{
				new Item(1, res.getString(R.string.mic), 0, R.drawable.musicroomitem1),
				new Item(2, res.getString(R.string.chair)+" 1", 99, R.drawable.musicroomitem2),
				new Item(4, res.getString(R.string.chair)+" 2", 99, R.drawable.musicroomitem4),
				new Item(8, res.getString(R.string.pianostool), 199, R.drawable.musicroomitem8),
				new Item(16, res.getString(R.string.musicstand), 199, R.drawable.musicroomitem16),
				new Item(32, res.getString(R.string.saxophone), 599, R.drawable.musicroomitem32),
				new Item(64, res.getString(R.string.trumpet), 599, R.drawable.musicroomitem64),
				new Item(128, res.getString(R.string.gobletdrum), 199, R.drawable.musicroomitem128),

				new Item(256, res.getString(R.string.violin), 699, R.drawable.musicroomitem256),
				new Item(512, res.getString(R.string.bassguitar), 799, R.drawable.musicroomitem512),
				new Item(1024, res.getString(R.string.acousticguitar), 699, R.drawable.musicroomitem1024),
				new Item(2048, res.getString(R.string.electricguitar), 799, R.drawable.musicroomitem2048),
				new Item(4096, res.getString(R.string.guitaramplifier), 699, R.drawable.musicroomitem4096),
				new Item(8192, res.getString(R.string.drumkit), 999, R.drawable.musicroomitem8192),
				new Item(16384, res.getString(R.string.piano), 2999, R.drawable.musicroomitem16384),
		};
	}

	/**
	 * Fridge contents. Unlike the other location lists, both id 1 and id 2 cost 0 here.
	 */
	public Item[] getFridgeItemList()
	{
		return new Item[]{
				new Item(1, res.getString(R.string.cherryyogurt), 0, R.drawable.fridgeitem1),
				new Item(2, res.getString(R.string.appleyogurt), 0, R.drawable.fridgeitem2),
				new Item(4, res.getString(R.string.bottles), 299, R.drawable.fridgeitem4),
				new Item(8, res.getString(R.string.jam), 399, R.drawable.fridgeitem8),
				new Item(16, res.getString(R.string.oatmeal), 399, R.drawable.fridgeitem16),
				new Item(32, res.getString(R.string.juice), 399, R.drawable.fridgeitem32),
				new Item(64, res.getString(R.string.icecream), 599, R.drawable.fridgeitem64),
				new Item(128, res.getString(R.string.frozenstrawberry), 599, R.drawable.fridgeitem128),

				new Item(256, res.getString(R.string.frozenchicken), 599, R.drawable.fridgeitem256),
				new Item(512, res.getString(R.string.pizza), 599, R.drawable.fridgeitem512),
				new Item(1024, res.getString(R.string.decanter), 799, R.drawable.fridgeitem1024),
				new Item(2048, res.getString(R.string.vegetables), 799, R.drawable.fridgeitem2048),
				new Item(4096, res.getString(R.string.fruit), 799, R.drawable.fridgeitem4096),
				new Item(8192, res.getString(R.string.saucepot), 999, R.drawable.fridgeitem8192),
				new Item(16384, res.getString(R.string.cake), 999, R.drawable.fridgeitem16384),
		};
	}

	/**
	 * Camp items, matching the separately located camp background prefix. Prices run from 0 for id
	 * 1 to 1499 for id 16384.
	 */
	public Item[] getCampItemList()
	{
		return new Item[]{
				new Item(1, res.getString(R.string.bench), 0, R.drawable.campitem1),
				new Item(2, res.getString(R.string.saw), 99, R.drawable.campitem2),
				new Item(4, res.getString(R.string.kettle), 99, R.drawable.campitem4),
				new Item(8, res.getString(R.string.bridge), 499, R.drawable.campitem8),
				new Item(16, res.getString(R.string.target), 299, R.drawable.campitem16),
				new Item(32, res.getString(R.string.raft), 499, R.drawable.campitem32),
				new Item(64, res.getString(R.string.rivertube), 199, R.drawable.campitem64),
				new Item(128, res.getString(R.string.ladder), 399, R.drawable.campitem128),

				new Item(256, res.getString(R.string.hammock), 499, R.drawable.campitem256),
				new Item(512, res.getString(R.string.lamp), 199, R.drawable.campitem512),
				new Item(1024, res.getString(R.string.shovel), 299, R.drawable.campitem1024),
				new Item(2048, res.getString(R.string.firstaidpack), 799, R.drawable.campitem2048),
				new Item(4096, res.getString(R.string.jerrycan), 199, R.drawable.campitem4096),
				new Item(8192, res.getString(R.string.cooler), 799, R.drawable.campitem8192),
				new Item(16384, res.getString(R.string.dog), 1499, R.drawable.campitem16384),
		};
	}

	/**
	 * Garden items. Ids 2 and 4 share the drawable gardenitem2 and a base label numbered " 1" and
	 * " 2". Several garden drawables also appear in the playground lists, so changing one of those
	 * images shows up in more than one location.
	 */
	public Item[] getGardenItemList()
	{
		return new Item[]{
				new Item(1, res.getString(R.string.bench), 0, R.drawable.gardenitem1),
				new Item(2, res.getString(R.string.beehive)+" 1", 199, R.drawable.gardenitem2),
				new Item(4, res.getString(R.string.beehive)+" 2", 199, R.drawable.gardenitem2),
				new Item(8, res.getString(R.string.well), 999, R.drawable.gardenitem8),
				new Item(16, res.getString(R.string.wheat), 699, R.drawable.gardenitem16),
				new Item(32, res.getString(R.string.rake), 99, R.drawable.gardenitem32),
				new Item(64, res.getString(R.string.shovel), 99, R.drawable.gardenitem64),
				new Item(128, res.getString(R.string.barrel), 399, R.drawable.gardenitem128),

				new Item(256, res.getString(R.string.waterfountain), 399, R.drawable.gardenitem256),
				new Item(512, res.getString(R.string.roses), 275, R.drawable.gardenitem512),
				new Item(1024, res.getString(R.string.wateringcan), 99, R.drawable.gardenitem1024),
				new Item(2048, res.getString(R.string.wheelbarrow), 299, R.drawable.gardenitem2048),
				new Item(4096, res.getString(R.string.hen), 333, R.drawable.gardenitem4096),
				new Item(8192, res.getString(R.string.oven), 999, R.drawable.gardenitem8192),
				new Item(16384, res.getString(R.string.mill), 1999, R.drawable.gardenitem16384),
		};
	}

	/**
	 * Care actions with ids 1 to 24, each passing 5 as its third argument. Row N uses the actionN
	 * drawable and the actionN_steps layout. Id 22 plays eating_babymilk, the only sound in this
	 * list that breaks the sound_actionN pattern.
	 */
	public Action[] getCareActionList()
	{
		return new Action[]{
				new Action(1, res.getString(R.string.puttobed), 5, R.drawable.action1, R.raw.sound_action1, R.layout.action1_steps),
				new Action(2, res.getString(R.string.walktothepark), 5, R.drawable.action2, R.raw.sound_action2, R.layout.action2_steps),
				new Action(3, res.getString(R.string.giveabath), 5, R.drawable.action3, R.raw.sound_action3, R.layout.action3_steps),
				new Action(4, res.getString(R.string.temperature), 5, R.drawable.action4, R.raw.sound_action4, R.layout.action4_steps),
				new Action(5, res.getString(R.string.takeashot), 5, R.drawable.action5, R.raw.sound_action5, R.layout.action5_steps),
				new Action(6, res.getString(R.string.diapers), 5, R.drawable.action6, R.raw.sound_action6, R.layout.action6_steps),
				new Action(7, res.getString(R.string.love), 5, R.drawable.action7, R.raw.sound_action7, R.layout.action7_steps),
				new Action(8, res.getString(R.string.hug), 5, R.drawable.action8, R.raw.sound_action8, R.layout.action8_steps),
				new Action(9, res.getString(R.string.kiss), 5, R.drawable.action9, R.raw.sound_action9, R.layout.action9_steps),
				new Action(10, res.getString(R.string.taketograndma), 5, R.drawable.action10, R.raw.sound_action10, R.layout.action10_steps),
				new Action(11, res.getString(R.string.playwithdog), 5, R.drawable.action11, R.raw.sound_action11, R.layout.action11_steps),
				new Action(12, res.getString(R.string.singsong), 5, R.drawable.action12, R.raw.sound_action12, R.layout.action12_steps),
				new Action(13, res.getString(R.string.book), 5, R.drawable.action13, R.raw.sound_action13, R.layout.action13_steps),
				new Action(14, res.getString(R.string.crayons), 5, R.drawable.action14, R.raw.sound_action14, R.layout.action14_steps),
				new Action(15, res.getString(R.string.potty), 5, R.drawable.action15, R.raw.sound_action15, R.layout.action15_steps),
				new Action(16, res.getString(R.string.bubbles), 5, R.drawable.action16, R.raw.sound_action16, R.layout.action16_steps),
				new Action(17, res.getString(R.string.cat), 5, R.drawable.action17, R.raw.sound_action17, R.layout.action17_steps),
				new Action(18, res.getString(R.string.swing), 5, R.drawable.action18, R.raw.sound_action18, R.layout.action18_steps),
				new Action(19, res.getString(R.string.actionMrkp19), 5, R.drawable.action19, R.raw.sound_action19, R.layout.action19_steps),
				new Action(20, res.getString(R.string.actionMrkp20), 5, R.drawable.action20, R.raw.sound_action20, R.layout.action20_steps),

				new Action(21, res.getString(R.string.actionMrkp21), 5, R.drawable.action21, R.raw.sound_action21, R.layout.action21_steps),
				new Action(22, res.getString(R.string.actionMrkp22), 5, R.drawable.action22, R.raw.eating_babymilk, R.layout.action22_steps),
				new Action(23, res.getString(R.string.actionMrkp23), 5, R.drawable.action23, R.raw.sound_action23, R.layout.action23_steps),
				new Action(24, res.getString(R.string.actionMrkp24), 5, R.drawable.action24, R.raw.sound_action24, R.layout.action24_steps),
		};
	}

	/**
	 * This is the grown-up counterpart of getCareActionList, with the same 24 ids in the same
	 * order. Only two rows differ: id 2 switches to the action2g drawable and layout, and id 6
	 * switches to its own string plus the action6g drawable and layout. Every other row is a copy,
	 * so an edit to one list has to be repeated in the other to keep them in step.
	 */
	public Action[] getCareActionGrownList()
	{
		return new Action[]{
				new Action(1, res.getString(R.string.puttobed), 5, R.drawable.action1, R.raw.sound_action1, R.layout.action1_steps),
				new Action(2, res.getString(R.string.walktothepark), 5, R.drawable.action2g, R.raw.sound_action2, R.layout.action2g_steps),
				new Action(3, res.getString(R.string.giveabath), 5, R.drawable.action3, R.raw.sound_action3, R.layout.action3_steps),
				new Action(4, res.getString(R.string.temperature), 5, R.drawable.action4, R.raw.sound_action4, R.layout.action4_steps),
				new Action(5, res.getString(R.string.takeashot), 5, R.drawable.action5, R.raw.sound_action5, R.layout.action5_steps),
				new Action(6, res.getString(R.string.underwears), 5, R.drawable.action6g, R.raw.sound_action6, R.layout.action6g_steps),
				new Action(7, res.getString(R.string.love), 5, R.drawable.action7, R.raw.sound_action7, R.layout.action7_steps),
				new Action(8, res.getString(R.string.hug), 5, R.drawable.action8, R.raw.sound_action8, R.layout.action8_steps),
				new Action(9, res.getString(R.string.kiss), 5, R.drawable.action9, R.raw.sound_action9, R.layout.action9_steps),
				new Action(10, res.getString(R.string.taketograndma), 5, R.drawable.action10, R.raw.sound_action10, R.layout.action10_steps),
				new Action(11, res.getString(R.string.playwithdog), 5, R.drawable.action11, R.raw.sound_action11, R.layout.action11_steps),
				new Action(12, res.getString(R.string.singsong), 5, R.drawable.action12, R.raw.sound_action12, R.layout.action12_steps),
				new Action(13, res.getString(R.string.book), 5, R.drawable.action13, R.raw.sound_action13, R.layout.action13_steps),
				new Action(14, res.getString(R.string.crayons), 5, R.drawable.action14, R.raw.sound_action14, R.layout.action14_steps),
				new Action(15, res.getString(R.string.potty), 5, R.drawable.action15, R.raw.sound_action15, R.layout.action15_steps),
				new Action(16, res.getString(R.string.bubbles), 5, R.drawable.action16, R.raw.sound_action16, R.layout.action16_steps),
				new Action(17, res.getString(R.string.cat), 5, R.drawable.action17, R.raw.sound_action17, R.layout.action17_steps),
				new Action(18, res.getString(R.string.swing), 5, R.drawable.action18, R.raw.sound_action18, R.layout.action18_steps),
				new Action(19, res.getString(R.string.actionMrkp19), 5, R.drawable.action19, R.raw.sound_action19, R.layout.action19_steps),
				new Action(20, res.getString(R.string.actionMrkp20), 5, R.drawable.action20, R.raw.sound_action20, R.layout.action20_steps),

				new Action(21, res.getString(R.string.actionMrkp21), 5, R.drawable.action21, R.raw.sound_action21, R.layout.action21_steps),
				new Action(22, res.getString(R.string.actionMrkp22), 5, R.drawable.action22, R.raw.eating_babymilk, R.layout.action22_steps),
				new Action(23, res.getString(R.string.actionMrkp23), 5, R.drawable.action23, R.raw.sound_action23, R.layout.action23_steps),
				new Action(24, res.getString(R.string.actionMrkp24), 5, R.drawable.action24, R.raw.sound_action24, R.layout.action24_steps),
		};
	}

	/**
	 * Twelve locations with ids 1 to 12. Each holds a literal key, a string resource id left
	 * unresolved, and a raw sound id. Fridge passes -1 where the others pass a raw resource, so
	 * any reader of that field must handle a value that is not a resource id. Playground1,
	 * Playground2 and Garden all share one background sound.
	 */
	public Location[] getLocationList()
	{
		return new Location[]{
				new Location(1, "Bathroom", R.string.strBath, R.raw.bckg_bathroom),
				new Location(2, "Camp", R.string.strCamp, R.raw.bckg_camp),
				new Location(3, "FamilyRoom", R.string.strFamilyroom, R.raw.bckg_familyroom),
				new Location(4, "Fridge", R.string.strFridge, -1),
				new Location(5, "GameCenter", R.string.strGamecenter, R.raw.bckg_gamecenter),
				new Location(6, "MusicRoom", R.string.strMusicroom, R.raw.bckg_musicroom),
				new Location(7, "Playground1", R.string.strPlayground1, R.raw.bckg_playground),
				new Location(8, "Playground2", R.string.strPlayground2, R.raw.bckg_playground),
				new Location(9, "Playroom", R.string.strPlayroom, R.raw.bckg_playroom),
				new Location(10, "BabyRoom", R.string.strRoom, R.raw.bckg_babyroom),
				new Location(11, "Zoo", R.string.strZoo, R.raw.bckg_zoo),
				new Location(12, "Garden", R.string.strGarden, R.raw.bckg_playground),
		};
	}

	/**
	 * Trophy characters: 38 long ids, each a distinct power of two from 2^0 to 2^37. Ids from
	 * 2147483648 (2^31) upward exceed int range, which is why each id carries the L suffix, and
	 * the OR of all of them is 2^38 - 1 = 274877906943. The sixth argument is either 0 or a steps
	 * layout id, and six entries supply a layout.
	 */
	public TrophyCharacter[] getTrophyCharacterList()
	{
		// Each container type always comes with the same egg string and drawable pair: EggBlueDots
		// with egg1, EggGreenDots with egg2, EggFourBands with egg3, EggRed with egg4,
		// EggGreenYellow with egg5, EggZigzag with egg6 and EggFlowers with egg7. A new entry
		// should copy the pair used by its type.
		return new TrophyCharacter[]{
				new TrophyCharacter(1L, "mister casper", TrophyCharacterContainerType.EggFourBands, 0, 100, 0, R.string.trophy1name, R.drawable.trophycharacter1_0, R.string.egg3, R.drawable.egg3_0),
				new TrophyCharacter(2L, "mister zachary", TrophyCharacterContainerType.EggGreenDots, 0, 100, 0, R.string.trophy2name, R.drawable.trophycharacter2_0, R.string.egg2, R.drawable.egg2_0),
				new TrophyCharacter(4L, "lucretia", TrophyCharacterContainerType.EggFourBands, 0, 200, 0, R.string.trophy4name, R.drawable.trophycharacter4_0, R.string.egg3, R.drawable.egg3_0),

				new TrophyCharacter(8L, "bekky", TrophyCharacterContainerType.EggGreenYellow, 500, 200, 0, R.string.trophy8name, R.drawable.trophycharacter8_0, R.string.egg5, R.drawable.egg5_0),
				new TrophyCharacter(16L, "miss anna eleanor", TrophyCharacterContainerType.EggGreenYellow, 600, 250, 0, R.string.trophy16name, R.drawable.trophycharacter16_0, R.string.egg5, R.drawable.egg5_0),

				new TrophyCharacter(32L, "miss ellen loise", TrophyCharacterContainerType.EggZigzag, 1000, 100, 0, R.string.trophy32name, R.drawable.trophycharacter32_0, R.string.egg6, R.drawable.egg6_0),
				new TrophyCharacter(64L, "millard", TrophyCharacterContainerType.EggGreenDots, 0, 200, 0, R.string.trophy64name, R.drawable.trophycharacter64_0, R.string.egg2, R.drawable.egg2_0),
				new TrophyCharacter(128L, "thelma catherine", TrophyCharacterContainerType.EggGreenYellow, 700, 100, R.layout.trophycharacter128_steps, R.string.trophy128name, R.drawable.trophycharacter128_0, R.string.egg5, R.drawable.egg5_0),

				new TrophyCharacter(256L, "mister brown", TrophyCharacterContainerType.EggGreenDots, 0, 100, 0, R.string.trophy256name, R.drawable.trophycharacter256_0, R.string.egg2, R.drawable.egg2_0),
				new TrophyCharacter(512L, "chester", TrophyCharacterContainerType.EggFourBands, 0, 250, R.layout.trophycharacter512_steps, R.string.trophy512name, R.drawable.trophycharacter512_0, R.string.egg3, R.drawable.egg3_0),
				new TrophyCharacter(1024L, "kevin", TrophyCharacterContainerType.EggZigzag, 2600, 300, R.layout.trophycharacter1024_steps, R.string.trophy1024name, R.drawable.trophycharacter1024_0, R.string.egg6, R.drawable.egg6_0),
				new TrophyCharacter(2048L, "mamie", TrophyCharacterContainerType.EggFlowers, 4500, 300, 0, R.string.trophy2048name, R.drawable.trophycharacter2048_0, R.string.egg7, R.drawable.egg7_0),
				new TrophyCharacter(4096L, "miss daisy", TrophyCharacterContainerType.EggFlowers, 5000, 150, 0, R.string.trophy4096name, R.drawable.trophycharacter4096_0, R.string.egg7, R.drawable.egg7_0),

				new TrophyCharacter(8192L, "miss caroline lavinia", TrophyCharacterContainerType.EggRed, 400, 150, R.layout.trophycharacter8192_steps, R.string.trophy8192name, R.drawable.trophycharacter8192_0, R.string.egg4, R.drawable.egg4_0),
				new TrophyCharacter(16384L, "wilson brothers", TrophyCharacterContainerType.EggRed, 800, 200, 0, R.string.trophy16384name, R.drawable.trophycharacter16384_0, R.string.egg4, R.drawable.egg4_0),
				new TrophyCharacter(32768L, "miss elizabeth ann", TrophyCharacterContainerType.EggGreenYellow, 1200, 200, 0, R.string.trophy32768name, R.drawable.trophycharacter32768_0, R.string.egg5, R.drawable.egg5_0),
				new TrophyCharacter(65536L, "theodore", TrophyCharacterContainerType.EggGreenYellow, 1400, 150, 0, R.string.trophy65536name, R.drawable.trophycharacter65536_0, R.string.egg5, R.drawable.egg5_0),
				new TrophyCharacter(131072L, "warren", TrophyCharacterContainerType.EggRed, 900, 100, 0, R.string.trophy131072name, R.drawable.trophycharacter131072_0, R.string.egg4, R.drawable.egg4_0),

				new TrophyCharacter(262144L, "doctor grover", TrophyCharacterContainerType.EggBlueDots, 0, 250, 0, R.string.trophy262144name, R.drawable.trophycharacter262144_0, R.string.egg1, R.drawable.egg1_0),
				new TrophyCharacter(524288L, "joe joe", TrophyCharacterContainerType.EggZigzag, 2300, 100, R.layout.trophycharacter524288_steps, R.string.trophy524288name, R.drawable.trophycharacter524288_0, R.string.egg6, R.drawable.egg6_0),
				new TrophyCharacter(1048576L, "claudia", TrophyCharacterContainerType.EggBlueDots, 0, 100, 0, R.string.trophy1048576name, R.drawable.trophycharacter1048576_0, R.string.egg1, R.drawable.egg1_0),
				new TrophyCharacter(2097152L, "miss sarah angelica", TrophyCharacterContainerType.EggGreenYellow, 1200, 200, R.layout.trophycharacter2097152_steps, R.string.trophy2097152name, R.drawable.trophycharacter2097152_0, R.string.egg5, R.drawable.egg5_0),
				new TrophyCharacter(4194304L, "mister fillmore", TrophyCharacterContainerType.EggGreenYellow, 2000, 200, 0, R.string.trophy4194304name, R.drawable.trophycharacter4194304_0, R.string.egg5, R.drawable.egg5_0),
				new TrophyCharacter(8388608L, "quincy", TrophyCharacterContainerType.EggGreenYellow, 1800, 200, 0, R.string.trophy8388608name, R.drawable.trophycharacter8388608_0, R.string.egg5, R.drawable.egg5_0),
				new TrophyCharacter(16777216L, "dolley", TrophyCharacterContainerType.EggBlueDots, 1800, 200, 0, R.string.trophy16777216name, R.drawable.trophycharacter16777216_0, R.string.egg1, R.drawable.egg1_0),
				new TrophyCharacter(33554432L, "mister tyler", TrophyCharacterContainerType.EggRed, 1800, 200, 0, R.string.trophy33554432name, R.drawable.trophycharacter33554432_0, R.string.egg4, R.drawable.egg4_0),
				new TrophyCharacter(67108864L, "mister polk", TrophyCharacterContainerType.EggBlueDots, 35000, 300, 0, R.string.trophy67108864name, R.drawable.trophycharacter67108864_0, R.string.egg1, R.drawable.egg1_0),
				new TrophyCharacter(134217728L, "spiro", TrophyCharacterContainerType.EggZigzag, 40000, 300, 0, R.string.trophy134217728name, R.drawable.trophycharacter134217728_0, R.string.egg6, R.drawable.egg6_0),

				new TrophyCharacter(268435456L, "mister stevenson", TrophyCharacterContainerType.EggFourBands, 45000, 300, 0, R.string.trophy268435456name, R.drawable.trophycharacter268435456_0, R.string.egg3, R.drawable.egg3_0),
				new TrophyCharacter(536870912L, "miss frances clara", TrophyCharacterContainerType.EggGreenDots, 50000, 300, 0, R.string.trophy536870912name, R.drawable.trophycharacter536870912_0, R.string.egg2, R.drawable.egg2_0),
				new TrophyCharacter(1073741824L, "franklin", TrophyCharacterContainerType.EggGreenDots, 1800, 200, 0, R.string.trophy1073741824name, R.drawable.trophycharacter1073741824_0, R.string.egg2, R.drawable.egg2_0),
				new TrophyCharacter(2147483648L, "mister coolidge", TrophyCharacterContainerType.EggBlueDots, 50000, 300, 0, R.string.trophy2147483648name, R.drawable.trophycharacter2147483648_0, R.string.egg1, R.drawable.egg1_0),
				new TrophyCharacter(4294967296L, "miss grace ann", TrophyCharacterContainerType.EggFourBands, 55000, 300, 0, R.string.trophy4294967296name, R.drawable.trophycharacter4294967296_0, R.string.egg3, R.drawable.egg3_0),
				new TrophyCharacter(8589934592L, "abigail", TrophyCharacterContainerType.EggFlowers, 60000, 300, 0, R.string.trophy8589934592name, R.drawable.trophycharacter8589934592_0, R.string.egg7, R.drawable.egg7_0),

				new TrophyCharacter(17179869184L, "mister grant", TrophyCharacterContainerType.EggFourBands, 65000, 400, 0, R.string.trophy17179869184name, R.drawable.trophycharacter17179869184_0, R.string.egg3, R.drawable.egg3_0),
				new TrophyCharacter(34359738368L, "miss appleton", TrophyCharacterContainerType.EggRed, 6000, 300, 0, R.string.trophy34359738368name, R.drawable.trophycharacter34359738368_0, R.string.egg4, R.drawable.egg4_0),
				new TrophyCharacter(68719476736L, "benjamin", TrophyCharacterContainerType.EggFlowers, 5000, 300, 0, R.string.trophy68719476736name, R.drawable.trophycharacter68719476736_0, R.string.egg7, R.drawable.egg7_0),
				new TrophyCharacter(137438953472L, "mister jackson", TrophyCharacterContainerType.EggFlowers, 50000, 300, 0, R.string.trophy137438953472name, R.drawable.trophycharacter137438953472_0, R.string.egg7, R.drawable.egg7_0),
		};
	}
}
