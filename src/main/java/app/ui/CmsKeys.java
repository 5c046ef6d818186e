/*
 * Holds one CMS key per content area, each picked once at class initialization through
 * DeviceUtils.isSpecialDevice. On a special device the second candidate wins, otherwise the first.
 * The choice is fixed for the life of the class, so a later change in the device check does not
 * alter any key.
 */
package app.ui;

import com.velvatra.android.pop.utils.DeviceUtils;

public class CmsKeys {
    /**
     * The first candidate is empty here, so on devices that are not special this key is empty and
     * CmsLoader.getData returns null for it at once; homeKey, tipKey, archiveKey, cloudKey and
     * mediaKey behave the same way.
     */
    public static final String bannerKey = selectKey("",
            "58ca78557eae90011dd8bfe7", "58b54b15e4b0c422b3b5b8fd", "58be88bfe4b0c422b3b5b91c");

    public static final String shareKey = selectKey("5c00fd787eaef59b689b06b8", "5c00fd4e7eaef59b689b06b7",
            "59cb11aa84aed80b6b76b4c3", "5a548fa984aed80b6b76b5c9");

    public static final String topicKey = selectKey("58cbcdb07eae90011dd8bffb", "58ca78a77eae90011dd8bfe9",
            "58b54e47e4b0c422b3b5b8fe", "58be883de4b0c422b3b5b91b");

    public static final String homeKey = selectKey("", "58d38fca7eae90011dd8c00c",
            "587f23c4e4b003bda6f16b7d", "587f2c05e4b0c422b3b5b888");

    public static final String adKey = selectKey("58cbcd5f7eae90011dd8bffa", "58ca77e67eae90011dd8bfe6",
            "58b54a0de4b0c422b3b5b8fc", "58be8802e4b0c422b3b5b91a");

    public static final String updateKey = selectKey("58ad0c257eae90011dd8bfa7", "58ad0c007eae90011dd8bfa6",
            "58ad2cd2e4b0c422b3b5b8de", "58ad2c61e4b0c422b3b5b8dd");

    public static final String sizeKey = selectKey("58cbcedb7eae90011dd8bffe", "58ca79aa7eae90011dd8bfef",
            "58b54903e4b0c422b3b5b8fb", "58be872fe4b0c422b3b5b917");

    public static final String diskKey = selectKey("58cbce047eae90011dd8bffc", "58ca79057eae90011dd8bfeb",
            "58bcf52de4b0c422b3b5b906", "58be86fee4b0c422b3b5b916");

    public static final String pathKey = selectKey("58cbd1d77eae90011dd8c000", "58ca79577eae90011dd8bfed",
            "58bd3642e4b0c422b3b5b90c", "58be8965e4b0c422b3b5b91d");

    public static final String zipKey = selectKey("58cbd2067eae90011dd8c001", "58ca7a7a7eae90011dd8bff3",
            "58bd016de4b0c422b3b5b908", "58be8791e4b0c422b3b5b918");

    public static final String hashKey = selectKey("58cbcf227eae90011dd8bfff", "58ca79f77eae90011dd8bff1",
            "58bcfecbe4b0c422b3b5b907", "58be87c7e4b0c422b3b5b919");

    public static final String searchKey = selectKey("58d8cc337eaef59b689aff14", "58d4e6ff7eae90011dd8c00d",
            "58d8cc97e4b0c422b3b5b974", "5b2b204e84ae0d5302359154");

    public static final String logKey = selectKey("591c02887eaef59b689affb6", "591c02af7eaef59b689affb7",
            "591c23c2e4b0398c89fb3261", "591c2411e4b0398c89fb3262");

    public static final String feedKey = selectKey("5901bf707eaef59b689aff93", "5901be3c7eaef59b689aff92",
            "5902d619e4b0c422b3b5b9b8", "5902d655e4b0c422b3b5b9b9");

    public static final String sdKey = selectKey("591d590a7eaef59b689affb9", "591d59587eaef59b689affba",
            "59157bb0e4b0398c89fb325c", "59157b6be4b0398c89fb325b");

    public static final String tipKey = selectKey("",
            "598d85377eaef59b689b00bf", "598d863c84aed80b6b76b453", "598d58d584aed80b6b76b452");

    public static final String thumbKey = selectKey("5a9658e67eaef59b689b02b0", "5a9657797eaef59b689b02af", "5a7ac2aa84aed80b6b76b5f0", "");
    public static final String archiveKey = selectKey("", "5aa783247eaef59b689b02b6", "5a18f0b479a6ed8eda3c9b12", "");

    /**
     * Two-candidate keys use selectKeyPair, which applies the same device rule to a pair.
     */
    public static final String previewKey = selectKeyPair("5aa215d17eaef59b689b02b4", "5a7d98132df7f15082e85705");
    public static final String pluginKey = selectKeyPair("5b177ac87eaef59b689b031f", "5b6722940583c47dac8f1639");
    public static final String themeKey = selectKeyPair("5bc7fdc47eaef59b689b04ee", "5bcc436f050b6e98978523f4");
    public static final String cloudKey = selectKey("", "5b695f857eaef59b689b038f", "5b6a807084aedd5e306e8020", "5b6a803984aedd5e306e801f");


    public static final String mediaKey = selectKey("", "596d9f6c7eaef59b689b0083", "593b38e892797d4af9679eed", "");

    public static final String permKey = selectKeyPair("5c74b1ae7eaef59b689b08ff", "5c7e7a8717b1fc60edf84520");
    public static final String sponsorKey = selectKeyPair("5c930a757eaef59b689b0b54", "5cbd58fb641a32d0c585ce35");
    public static final String noticeKey = selectKeyPair("5caaecef7eaef59b689b0c8a", "5c7972a103987acb2ae5605e");
    public static final String rateKey = selectKeyPair("5cc14c2a7eae90f7d75be8dc", "5ce5e53374209a415ddee0ab");


    /**
     * Returns derivativeKey when the device check is true and googlePlayKey otherwise; for
     * example, on a special device shareKey receives its second argument, elsewhere its first.
     */
    private static String selectKey(String googlePlayKey, String derivativeKey, String miPay, String otherKey) {
        if (DeviceUtils.isSpecialDevice()) {
            return derivativeKey;
        }
        return googlePlayKey;
    }

    private static String selectKeyPair(String googlePlayKey, String derivativeKey) {
        return DeviceUtils.isSpecialDevice() ? derivativeKey : googlePlayKey;
    }
}
