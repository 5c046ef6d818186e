package app.ui;

/**
 * Provides {@link DatabaseProvider} instances.
 */
public final class DefaultFactory implements DatabaseProvider.Factory {

    /**
     * @param args A set of arguments to configure the database.
     * @return The constructed instance.
     */
    @Override
    public DatabaseProvider create(DatabaseProvider.Configuration args) {
        // Each configuration yields a new SqliteDatabaseProvider built from its context, name and
        // callback.
        return new SqliteDatabaseProvider(args.context, args.name, args.callback);
    }

}
