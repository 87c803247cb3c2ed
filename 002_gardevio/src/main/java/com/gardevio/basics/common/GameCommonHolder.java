/*
 * Holds the shared game services and builds them in a fixed order when loading starts, publishing
 * several through static fields on Game and StringConstants.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.StringConstants;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.tools.SoundsManager;

public class GameCommonHolder {

	public Localization localization;
	public ExternalAssetManager eam;
	public StringConstants strings;
	public SoundsManager sounds_manager;
	
	public GameCommonHolder gh;
	
	public boolean started = false;

    public SavedGameData SAVED_GAME_DATA;

	public void SetGH(GameCommonHolder gh) {
		this.gh = gh;
	}

    /**
     * Saved data exists from construction, so Game can reach it before Start runs.
     */
    public GameCommonHolder() {
        SAVED_GAME_DATA = new SavedGameData();
        Game.SAVED_GAME_DATA = SAVED_GAME_DATA;
    }
	
	public void Start(Game.GameResources game_resources) {
		started = true;

		localization = new Localization(this);
		Game.LOCALIZATION = localization;
		eam = new ExternalAssetManager();

		// state is set to 0, 1, 2, 4 and then 3 as the steps finish, in that sequence.
		game_resources.state = 0;

        SAVED_GAME_DATA.Start(localization,eam,Game.ainterface);

        game_resources.state = 1;

        // Localization starts only after saved data, which it reads; StringConstants needs its
        // static localization set before it is constructed.
        localization.Start(true,SAVED_GAME_DATA);
		StringConstants.localization = localization;
		strings = new StringConstants();

		game_resources.state = 2;
		
		Game.ASSETS = new Assets(game_resources.game);
		
		game_resources.state = 4;
		
		sounds_manager = new SoundsManager(game_resources.game);
		
		game_resources.state = 3;
		
		// The external asset manager starts last because it takes both localization and the sounds
		// manager.
		eam.Start(localization,sounds_manager);

        Tree.SetUpEverythingALLTreesGives(eam);
		
		this.gh = this;
	}
}
