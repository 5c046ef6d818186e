package app.ui;

/**
 * The Amazon channel's CMS config ("amazon_channel_config"). Only its enable switch is read, by
 * the PremiumProduct base.
 */
public class AmazonChannelConfig extends PremiumProduct {
}
