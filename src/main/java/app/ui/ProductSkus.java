package app.ui;

import java.util.Arrays;
import java.util.List;

/**
 * The one-time products sold as "es_premium_<id>_...", by id.
 */
public class ProductSkus {

    public static final List<String> skus = Arrays.asList("autobackup");
}
