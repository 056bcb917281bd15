/**
 * Holds a fixed table of interface texts indexed by the textSlot constants and hands them out
 * through getText. Static initialisation numbers the constants 0 to 65 in declaration order and
 * sets slotCount to 66. Each constructor call builds its own array through buildTexts, which fills
 * every slot exactly once. Because of that, getText returns a non-null string for any index it
 * accepts.
 */
public class StringTable {

	/**
	 * One entry per slot, sized by slotCount and filled by buildTexts.
	 */
	private String[] texts;

	/**
	 * Static fields initialise from top to bottom, so each nextSlot++ hands out the current
	 * counter and then increases it; it must stay declared above the constants that use it.
	 */
	private static short nextSlot = 0;

	// Indices into the text table, in declaration order.
	public static final short textSlot00 = nextSlot++;
	/**
	 * Inserting a constant anywhere in this run shifts every later index and slotCount, and
	 * buildTexts must then fill the new slot.
	 */
	public static final short textSlot01 = nextSlot++;
	public static final short textSlot02 = nextSlot++;
	public static final short textSlot03 = nextSlot++;
	public static final short textSlot04 = nextSlot++;
	public static final short textSlot05 = nextSlot++;
	public static final short textSlot06 = nextSlot++;
	public static final short textSlot07 = nextSlot++;
	public static final short textSlot08 = nextSlot++;
	public static final short textSlot09 = nextSlot++;
	public static final short textSlot10 = nextSlot++;
	public static final short textSlot11 = nextSlot++;
	public static final short textSlot12 = nextSlot++;
	public static final short textSlot13 = nextSlot++;
	public static final short textSlot14 = nextSlot++;
	public static final short textSlot15 = nextSlot++;
	public static final short textSlot16 = nextSlot++;
	public static final short textSlot17 = nextSlot++;
	public static final short textSlot18 = nextSlot++;
	public static final short textSlot19 = nextSlot++;
	public static final short textSlot20 = nextSlot++;
	public static final short textSlot21 = nextSlot++;
	public static final short textSlot22 = nextSlot++;
	public static final short textSlot23 = nextSlot++;
	public static final short textSlot24 = nextSlot++;
	public static final short textSlot25 = nextSlot++;
	public static final short textSlot26 = nextSlot++;
	public static final short textSlot27 = nextSlot++;
	public static final short textSlot28 = nextSlot++;
	public static final short textSlot29 = nextSlot++;
	public static final short textSlot30 = nextSlot++;
	public static final short textSlot31 = nextSlot++;
	public static final short textSlot32 = nextSlot++;
	public static final short textSlot33 = nextSlot++;
	public static final short textSlot34 = nextSlot++;
	public static final short textSlot35 = nextSlot++;
	public static final short textSlot36 = nextSlot++;
	public static final short textSlot37 = nextSlot++;
	public static final short textSlot38 = nextSlot++;
	public static final short textSlot39 = nextSlot++;
	public static final short textSlot40 = nextSlot++;
	public static final short textSlot41 = nextSlot++;
	public static final short textSlot42 = nextSlot++;
	public static final short textSlot43 = nextSlot++;
	public static final short textSlot44 = nextSlot++;
	public static final short textSlot45 = nextSlot++;
	public static final short textSlot46 = nextSlot++;
	public static final short textSlot47 = nextSlot++;
	public static final short textSlot48 = nextSlot++;
	public static final short textSlot49 = nextSlot++;
	public static final short textSlot50 = nextSlot++;
	public static final short textSlot51 = nextSlot++;
	public static final short textSlot52 = nextSlot++;
	public static final short textSlot53 = nextSlot++;
	public static final short textSlot54 = nextSlot++;
	public static final short textSlot55 = nextSlot++;
	public static final short textSlot56 = nextSlot++;
	public static final short textSlot57 = nextSlot++;
	public static final short textSlot58 = nextSlot++;
	public static final short textSlot59 = nextSlot++;
	public static final short textSlot60 = nextSlot++;
	public static final short textSlot61 = nextSlot++;
	public static final short textSlot62 = nextSlot++;
	public static final short textSlot63 = nextSlot++;
	public static final short textSlot64 = nextSlot++;
	public static final short textSlot65 = nextSlot++;

	/** Total slot count. */
	public static final short slotCount = nextSlot;

	private static StringTable instance = null;

	/**
	 * Builds a fresh array on each call from the same fixed texts.
	 */
	public StringTable( String locale, String encoding ){
		texts = buildTexts();
	}

	private String[] buildTexts(){
	    // Sized from slotCount, so a slot added above but not filled below would read as null.
	    final String[] t = new String[ slotCount ];

		// Each assignment targets its constant, so the order here does not matter: slots 11, 64
		// and 63 are set before lower ones with the same result.
		t[ textSlot00 ] = "\u8f7d\u5165\u4e2d...";
		t[ textSlot01 ] = "\u59d3\u540d :";
		t[ textSlot02 ] = "\u5173\u4e8e";
		t[ textSlot03 ] = "\u8fd4\u56de";
		t[ textSlot04 ] = "\u7ee7\u7eed\u6e38\u620f";
		t[ textSlot05 ] = "\u7f16\u8f91";
		t[ textSlot06 ] = "\u9000\u51fa";
		t[ textSlot07 ] = "\u4fdd\u5b58";
		t[ textSlot08 ] = "\u5e2e\u52a9";
		t[ textSlot11 ] = "\u4fee\u6539";
		t[ textSlot09 ] = "\u65b0\u6e38\u620f";
		t[ textSlot10 ] = "\u9ad8\u5206\u699c";
		t[ textSlot12 ] = "\u5173";
		t[ textSlot13 ] = "\u5f00";
		t[ textSlot14 ] = "\u8bbe\u7f6e";
		t[ textSlot15 ] = "\u58f0\u97f3";
		t[ textSlot16 ] = "\u7248\u672c";
		t[ textSlot17 ] = "\u632f\u52a8";
		t[ textSlot18 ] = "\u81ea\u52a8\u5c04\u51fb";
		// Slots 19 to 50 repeat one layout in eight groups of four: a shared prefix numbered 1 to
		// 8, a distinct text, a blank entry, and a text repeated in every group.
		t[ textSlot19 ] = "\u4efb\u52a1 1:";
		t[ textSlot20 ] = "\u98de\u8d8a\u654c\u56fd\u8fb9\u5883";
		t[ textSlot21 ] = "";
		t[ textSlot22 ] = "\u8bf7\u7a0d\u5019...";
		t[ textSlot23 ] = "\u4efb\u52a1 2:";
		t[ textSlot24 ] = "\u6467\u6bc1\u4ea4\u901a\u7ebf";
		t[ textSlot25 ] = "";
		t[ textSlot26 ] = "\u8bf7\u7a0d\u5019...";
		t[ textSlot27 ] = "\u4efb\u52a1 3:";
		t[ textSlot28 ] = "\u98d3\u98ce\u4e4b\u6218";
		t[ textSlot29 ] = "";
		t[ textSlot30 ] = "\u8bf7\u7a0d\u5019...";
		t[ textSlot31 ] = "\u4efb\u52a1 4:";
		t[ textSlot32 ] = "\u5ce1\u8c37\u6fc0\u6218";
		t[ textSlot33 ] = "";
		t[ textSlot34 ] = "\u8bf7\u7a0d\u5019...";
		t[ textSlot35 ] = "\u4efb\u52a1 5:";
		t[ textSlot36 ] = "\u6c99\u6f20\u98ce\u66b4";
		t[ textSlot37 ] = "";
		t[ textSlot38 ] = "\u8bf7\u7a0d\u5019...";
		t[ textSlot39 ] = "\u4efb\u52a1 6:";
		t[ textSlot40 ] = "\u9996\u90fd\u4e4b\u6218";
		t[ textSlot41 ] = "";
		t[ textSlot42 ] = "\u8bf7\u7a0d\u5019...";
		t[ textSlot43 ] = "\u4efb\u52a1 7:";
		t[ textSlot44 ] = "\u6253\u51fb\u654c\u519b\u4e3b\u529b";
		t[ textSlot45 ] = "";
		t[ textSlot46 ] = "\u8bf7\u7a0d\u5019...";
		t[ textSlot47 ] = "\u4efb\u52a1 8:";
		t[ textSlot48 ] = "\u80dc\u5229\u4e4b\u8def";
		t[ textSlot49 ] = "";
		t[ textSlot50 ] = "\u8bf7\u7a0d\u5019...";
		t[ textSlot51 ] = "\u5e72\u5f97\u597d!";
		t[ textSlot52 ] = "\u4f60\u662f\u6211\u4eec\u7684\u82f1\u96c4\uff01";
		t[ textSlot53 ] = "\u4f60\u51fb\u8d25\u4e86\u6050\u6016\u52bf\u529b\uff0c";
		t[ textSlot54 ] = "\u7ed9\u4e16\u754c\u5e26\u6765\u4e86\u548c\u5e73\u3002";
		t[ textSlot55 ] = "";
		// Slot 61 repeats this same text, one for each of the two closing screens.
		t[ textSlot56 ] = "\u8bf7\u6309\u5de6\u8f6f\u952e\u8fd4\u56de";
		t[ textSlot57 ] = "\u4f60\u5931\u8d25\u4e86";
		t[ textSlot58 ] = "\u4f46\u662f..";
		t[ textSlot59 ] = "\u4eba\u4eec\u4f1a\u6000\u5ff5\u4f60";
		t[ textSlot60 ] = "";
		t[ textSlot61 ] = "\u8bf7\u6309\u5de6\u8f6f\u952e\u8fd4\u56de";
		t[ textSlot64 ] = "\u751f\u547d";
		t[ textSlot63 ] = "\u8bf7\u63095\u952e\u7ee7\u7eed";
		t[ textSlot62 ] = "\u53f3\u8f6f\u952e\u9000\u51fa";
		// Slot 65 joins two literals into one string that ends with two newlines.
		t[ textSlot65 ] = "\u4f60\u7684\u4f7f\u547d\u662f\u5411\u654c\u56fd\u8fdb\u519b\uff0c\u6467\u6bc1\u6050\u6016\u4e3b\u4e49\u6e29\u5e8a\u3002"
					 + "\u4f7f\u7528\u65b9\u5411\u952e2/4/6/8\u952e\u63a7\u5236\u98de\u673a\uff0c5\u952e\u5c04\u51fb\uff0c\u5de6\u8f6f\u952e\u8c03\u51fa\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u8fd4\u56de\u3002\u795d\u4f60\u6210\u529f\uff01\n\n";
		return t;
	}
	/**
	 * Indices outside 0 to texts.length - 1 get an IllegalArgumentException naming the id and the
	 * length, rather than the array's own exception. Every textSlot constant falls inside this
	 * range.
	 */
	public String getText( int id){
		if( id < 0 || id >= texts.length ){
			throw new IllegalArgumentException("id="+id+" is out of bounds. max="+ texts.length );
		}else{
			return texts[id];
		}
	}
}
