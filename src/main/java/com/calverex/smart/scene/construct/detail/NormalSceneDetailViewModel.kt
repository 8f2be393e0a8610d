/*
 * Holds the scene detail screen's state as internal flows, channels and a plain field, so that
 * code in the module can fill and read them.
 */
package com.calverex.smart.scene.construct.detail

import androidx.lifecycle.ViewModel
import com.calverex.smart.scene.core.domain.edit.SaveEditSceneUseCase
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.Result
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** State of the scene detail screen, filled by its steps (collectSceneDetailResult, ...). */
class NormalSceneDetailViewModel @Inject constructor(
    internal val saveEditSceneUseCase: SaveEditSceneUseCase,
) : ViewModel() {
    /**
     * The loaded scene, which stays null until one arrives.
     */
    internal val _sceneDetail = MutableStateFlow<NormalScene?>(null)
    /**
     * Buffered channel, so each load result goes once to a single collector instead of being kept
     * as the latest state.
     */
    internal val _sceneDetailResult = Channel<Result<NormalScene>>(Channel.BUFFERED)
    /** Set when the scene's name was generated, so the scene is saved once loaded. */
    internal val _generateNameOnce = MutableStateFlow(false)
    internal val _sceneAutoSave = Channel<Boolean>(Channel.BUFFERED)
    internal var saveAsScene: NormalScene? = null
    /**
     * replay = 1 keeps the last save-as result, so a collector that subscribes late still receives
     * it.
     */
    internal val _saveAsResult = MutableSharedFlow<Result<NormalScene>>(replay = 1)
}
