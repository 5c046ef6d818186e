/*
 * Lazily created singleton that loads a CMS configuration under CmsKeys.tipKey and parses it into
 * an AmazonChannelConfig with JsonLoader, keeping the parsed object after post-processing.
 * fetchFallback supplies a built-in JSON default, and a static check reports whether the app's
 * channel is Amazon.
 */
package app.ui;

import com.velvatra.android.pop.view.AppInfo;

public class AmazonChannelConfigManager extends CmsLoader {
	private static volatile AmazonChannelConfigManager instance = null;

	private static boolean amazonMatched;
	private AmazonChannelConfig amazonChannelConfig;

	public static AmazonChannelConfigManager getInstance() {
		// Double-checked locking; the volatile field lets other threads see the finished instance
		// once the second null check has passed.
		if (instance == null) {
			synchronized (AmazonChannelConfigManager.class) {
				if (instance == null) {
					instance = new AmazonChannelConfigManager();
				}
			}
		}

		return instance;
	}

	private AmazonChannelConfigManager() {
		super(CmsKeys.tipKey, true);
	}

	@Override
	protected PremiumProduct parseData(String data,int cmsCompatVersion,boolean triggerSync) {

		JsonLoader loader = new JsonLoader<AmazonChannelConfig>(
				new AmazonChannelConfig());

		try {

			// A parse failure is only printed, and the method then returns whatever loader.result
			// holds at that point.
			loader.parse(data);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return loader.result;
	}

	@Override
	protected PremiumProduct postProcess(PremiumProduct pp) {
		// Kept so later reads of amazonChannelConfig see the last processed config; the cast
		// relies on parseData having built an AmazonChannelConfig.
		amazonChannelConfig = (AmazonChannelConfig) pp;
		return super.postProcess(pp);
	}

	@Override
	protected String fetchFallback() {
	
		// The running app's version code is inserted as a bare number, while each flag, including
		// enable, is a quoted string, with control_range set to "all".
		String json = "{"
				+ "    \"enable\": \"true\","
				+ "    \"name\": \"amazon_channel_config\","
				+ "    \"datas\": {"
				+ "        \"version_code\": "
				+ AppInfo.getVersionCode()
				+ ","
				+ "        \"control_range\": \"all\","
				+ "        \"swipe_enable\": \"false\","
				+ "        \"charge_saver_enable\": \"false\""
				+ "    }"
				+ "}";

		return json;
	}

	public static boolean isAmazonChannel() {
		// Recomputed on every call and compared case-insensitively, so "amazon" also matches; a
		// null channel would throw NullPointerException.
		amazonMatched = AppInfo.channel.equalsIgnoreCase("Amazon");
		return amazonMatched;
	}

}
