/*
 * Lists the names of this class and its related step classes, and on construction calls each of
 * the four provider methods of a DataProviders object.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

class Bootstrapper {

	/**
	 * Fully qualified names of the related classes.
	 */
	public static final List<String> CLASS_NAMES = Arrays.asList(
			Bootstrapper.class.getName(),
			DataProviders.class.getName(),
			SettingsStep.class.getName(),
			LoggingStep.class.getName(),
			CacheStep.class.getName(),
			NetworkStep.class.getName(),
			AudioStep.class.getName()
	);

	/**
	 * Builds the DataProviders from the same options and hands it to the package-private
	 * constructor.
	 */
	public Bootstrapper(Options options, boolean packageForked) {
		this(options, packageForked, new DataProviders(options));
	}

	Bootstrapper(Options options, boolean packageForked, DataProviders dataProviders) {
		dataProviders.titleProvider();
		dataProviders.nameProvider();
		dataProviders.pathProvider();
		dataProviders.metadataProvider();
	}

}
