/*
 * Runs the project's localization and tile/item converters inside a headless libGDX application,
 * so that file access through Gdx works without a window. It then loads the written files back
 * through the game's own reading steps and prints the counts as a check. Any failure prints its
 * stack trace and exits with status 1.
 */
import java.lang.reflect.Field;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.tools.LocalizationProcessorToXML;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;

/**
 * Remakes assets/data/localization/txt_*.bin and assets/data/bin/{tiles,items}.bin with the
 * project's own converters. Run with 002_gardevio as the working folder.
 */
public class MakeBins extends ApplicationAdapter {
	static void set(Object o, String field, Object value) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}

	@Override
	public void create() {
		try {
			// 1. RAW/data/final/localization/txt_*.xml -> assets/data/localization/txt_*.bin
			new LocalizationProcessorToXML(true);

			// 2. the texts just written, as the game loads them (English)
			Localization localization = new Localization();
			localization.Start(true, null);

			// 3. RAW/data/final/{tiles,items,mobs}.json -> assets/data/bin/{tiles,items}.bin, the
			// steps ExternalAssetManager.Start runs when RECOMPILE_FROM_JSON is on
			ExternalAssetManager eam = new ExternalAssetManager();
			set(eam, "localization", localization);
			// The JSON steps run in this order, and the binaries they write are read back in step
			// 4.
			eam.LoadRawJson();
			eam.SetUpItemsAndTilesGivesRAW();
			eam.SetLocalizationTextRAW();
			eam.ConvertJSONToObjects();

			// 4. read them back the way the game does
			eam.LoadTileAndItemsBytes();
			eam.SetLocalizationTextFinal();
			eam.SetUpItemsAndTilesGivesFinal();
			eam.SetUpItemsRecipeFinal();
			System.out.println("MakeBins: texts " + localization.texts.length + ", tiles " + eam.tiles_array_list.size()
					+ ", items " + eam.items_array_list.size());
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		// Without this the headless application keeps looping after create() returns.
		Gdx.app.exit();
	}

	public static void main(String[] args) {
		new HeadlessApplication(new MakeBins());
	}
}
