/*
 * Builds the Compose screens for the session list, a session's reads, and a session's groups with
 * voice and sound settings, plus the chips, menus, dialogs and speech-to-text helper they share.
 * Data comes from SessionsState, which holds all sessions and saves or deletes them, and from
 * SessionDetailState, which holds one session with its read and group states. The two Load screens
 * create a placeholder session, wrap it in a remembered SessionDetailState, then load the
 * requested id in a LaunchedEffect and delete the placeholder if a different session was loaded.
 * Routes take the form session_detail/<id>, where -1 means a new session. Free-version limits open
 * ShowProDialog, which hands off to MainActivity.purchaseFlow.
 */
package com.fenvalix.lis10.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.movableContentOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.content.FileProvider
import androidx.navigation.NavController
import com.fenvalix.lis10.MainActivity
import com.fenvalix.lis10.R
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.domain.Session
import com.fenvalix.lis10.service.SessionService
import com.fenvalix.lis10.state.SessionDetailState
import com.fenvalix.lis10.state.SessionsState
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Top-level list screen. It reads the pro flag on every composition, so the limit and the overflow
 * menu follow the current purchase state. The large top bar collapses through the nested scroll
 * connection shared with the list content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@SuppressLint("UnrememberedMutableState", "CoroutineCreationDuringComposition")
@Composable
fun SessionListScreen(sessionsState: SessionsState, navigation: NavController) {

    val context = LocalContext.current

    // Several lines below cast the context to MainActivity, so this screen must be hosted in that
    // activity; any other host fails with a ClassCastException once the cast runs.
    val pro = SessionsState.isPro(context)

    // free version allows only a limited number of sessions
    val limited = !pro && sessionsState.sessions.size >= 8


    Log.i("LISTEN10", "Limited " + pro + " " + limited + " " + sessionsState.sessions.size)

    // The caller owns this flag and ShowProDialog only clears it. The dialog is composed only
    // while the flag is true, so setting it from the button is enough to open it.
    val showProDialog = remember { mutableStateOf(false) }
    if (showProDialog.value) {
        ShowProDialog(context as MainActivity, showProDialog)
    }

    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())

    Log.i("LISTEN10", "DARK " + isSystemInDarkTheme())

    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {

            LargeTopAppBar(title = {
                Text(
                    stringResource(id = R.string.app_name), style = MaterialTheme.typography.headlineMedium
                )
            }, actions = {
                OverflowMenu {
                    // Go Pro is offered only to free users. Contact us is shown to everyone.
                    if (!pro) {
                        GoProAction(context as MainActivity)
                    }
                    ContactUsAction(context as MainActivity)
                }

            }, scrollBehavior = scrollBehavior
            )
        },

        floatingActionButton = {
            FloatingActionButton(onClick = {

                if (limited) {
                    // Worked case: a free user with 8 sessions has limited set to true, so tapping
                    // add opens the pro dialog and does not navigate.
                    showProDialog.value = true
                } else {
                    // The id -1 makes LoadSessionDetailScreen skip loading and keep the
                    // placeholder it just created, so this route edits a new session.
                    navigation.navigate("session_detail/-1")
                }

            }) {
                Icon(Icons.Filled.Add, "Create new session")
            }
        },

        floatingActionButtonPosition = FabPosition.End,

        content = { innerPadding ->
            SessionList(sessionsState, navigation, innerPadding)
        },
        )
}

/**
 * Wraps any menu items in a three-dot button. The open flag is local to this composable, and the
 * menu closes on outside tap or back through onDismissRequest.
 */
@Composable
fun OverflowMenu(content : @Composable () -> Unit) {
    var showMenu by remember { mutableStateOf(false) }
    // Each tap flips the flag, so a second tap on the icon closes an open menu.
    IconButton(onClick = { showMenu = !showMenu }) {
        Icon(
            Icons.Filled.MoreVert,
            contentDescription = null
        )
    }

    // The items passed in get no handle to the open flag, so picking an item leaves the menu state
    // to the dismiss callback.
    DropdownMenu(
        expanded = showMenu,
        onDismissRequest = { showMenu = false }
    ) {
        content()
    }
}

/**
 * Entry point for the session_detail route. A null or -1 id keeps the fresh placeholder, and any
 * other id is loaded into the same SessionDetailState.
 */
@Composable
fun LoadSessionDetailScreen(
    sessionsState: SessionsState,
    navigation: NavController,
    sessionId: Long?
) {

    val context = LocalContext.current
    // createNewSession runs during composition. Only the session from the first composition is
    // kept, because the remember below ignores later values.
    val newSession = sessionsState.createNewSession("")
    Log.i("LISTEN10", "LoadSessionDetailScreen:: new ${newSession}")

    // Remembered, so the state object and its loaded session survive recomposition while this
    // route is on screen.
    val sessionDetailState = remember { SessionDetailState(context, newSession) }

    Log.i("LISTEN10", "LoadSessionDetailScreen::Loading ${sessionId} ${sessionDetailState.fullSession}")

    // The detail screen is composed before loading finishes, so it first shows the placeholder and
    // then recomposes when load updates the state.
    SessionDetailScreen(sessionsState, sessionDetailState, navigation)


    // Keyed on sessionId, so the load runs again only if the route's id changes.
    LaunchedEffect(key1 = sessionId) {
        // No load is made for a missing id or -1, which leaves the placeholder as the session
        // being edited.
        if (sessionId == null || sessionId == -1L) {

        } else {
            sessionDetailState.load(sessionId)
        }
        Log.i("LISTEN10", "LoadSessionDetailScreen::Loaded ${sessionId} ${sessionDetailState.fullSession}")

        // After a real load the state holds a different id than the placeholder, so the
        // placeholder is deleted and never lingers in the list. For a new session the ids match
        // and it is kept.
        if (newSession.id != sessionDetailState.fullSession.id) {
            sessionsState.delete(newSession)
            Log.i("LISTEN10", "LoadSessionDetailScreen::deleting new ${newSession.id} ${newSession}")
        }
    }
}

/**
 * Shows one session's reads with a read-only title, a share action and a save button. System back
 * goes through saveSession, so leaving by back saves too.
 */
@SuppressLint("CoroutineCreationDuringComposition")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SessionDetailScreen(
    sessionsState: SessionsState,
    sessionDetailState: SessionDetailState,
    navigation: NavController
) {

    val coroutineScope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // Overwritten on every composition right after it is remembered, so the title always shows the
    // state's current name, including after a load.
    val sessionName = remember { mutableStateOf(sessionDetailState.fullSession.name) }
    sessionName.value = sessionDetailState.fullSession.name

    // Runs on every composition before the title, the share action and the list read the state.
    sessionDetailState.syncStates()
    Log.i("LISTEN10", "Detail ${sessionDetailState.fullSession}")

    // Formats the untitled_session string with the session id. For example, a session with id 12
    // and a blank name is saved under the untitled string formatted with "12".
    val defaultName = stringResource(id = R.string.untitled_session, sessionDetailState.fullSession.id.toString())

    // Intercepts system back while this screen is composed, so the back press saves and navigates
    // through saveSession and does not simply pop the route.
    BackHandler {
        saveSession(coroutineScope, sessionDetailState, defaultName, sessionsState, navigation)
    }

    Log.i("LISTEN10", "SessionDetailScreen:: lang ${sessionDetailState.fullSession.lang.displayLanguage}")

    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            LargeTopAppBar(
                title = {
                    Text(
                        text = sessionName.value,
                        style = MaterialTheme.typography.headlineMedium
                    )
                },
                modifier = Modifier.wrapContentHeight(),
                navigationIcon = movableContentOf {
                    SessionDetailNavIcon(navigation)()
                },
                actions = {
                    ShareAction(sessionDetailState.fullSession)
                },
                scrollBehavior = scrollBehavior
            )
        },

        floatingActionButton = {
            FloatingActionButton(onClick = SaveSessionClick(focusManager, coroutineScope, sessionDetailState, defaultName, sessionsState, navigation)) {
                Icon(Icons.Filled.Save, "Save session")
            }
        },

        floatingActionButtonPosition = FabPosition.End,

        content = { padding ->
            ReadList(sessionDetailState, padding)
        }
    )
}


/**
 * Saves the session held by the detail state and then navigates. The blank-name check means a
 * session is never stored with an empty or whitespace-only name.
 */
internal fun saveSession(
    coroutineScope: CoroutineScope,
    sessionDetailState: SessionDetailState,
    defaultName: String,
    sessionsState: SessionsState,
    navigation: NavController
) {
    // Launched in the caller's scope, so the work is cancelled if that composition leaves before
    // it completes.
    coroutineScope.launch {
        val session = sessionDetailState.fullSession
        // isBlank also catches names made only of spaces, and these are replaced by the default as
        // well.
        if (session.name.isBlank()) {
            session.name = defaultName
        }
        Log.i("LISTEN10", "Saving $session")
        sessionsState.save(session)
        // Navigation runs only after the save call returns and is forced onto the main dispatcher,
        // where NavController must be used.
        withContext(Dispatchers.Main) {
            SaveSessionNavigation(navigation)(this)
        }
    }
}

/**
 * Same load-and-discard flow as LoadSessionDetailScreen, but for the group screen. The placeholder
 * is named "..." and not left empty.
 */
@Composable
fun LoadGroupDetailScreen(
    sessionsState: SessionsState,
    navigation: NavController,
    sessionId: Long?
)  {

    val context = LocalContext.current
    // The placeholder is used only if the id is null or -1. Otherwise the effect below deletes it
    // once the real session is loaded.
    val newSession = sessionsState.createNewSession("...")
    val sessionDetailState = remember { SessionDetailState(context, newSession) }

    Log.i("LISTEN10", "LoadGroupDetailScreen::Loading ${sessionId} ${sessionDetailState.fullSession}")

    GroupDetailScreen(sessionsState, sessionDetailState, navigation)


    // Re-runs only when sessionId changes. The delete below depends on load having replaced the
    // session held by the state.
    LaunchedEffect(key1 = sessionId) {
        if (sessionId == null || sessionId == -1L) {

        } else {
            sessionDetailState.load(sessionId)
        }
        Log.i("LISTEN10", "LoadGroupDetailScreen::Loaded ${sessionId} ${sessionDetailState.fullSession}")

        Log.i("LISTEN10", "LoadGroupDetailScreen:: shoudl delete new  ${newSession}.id ${sessionDetailState.fullSession.id}")
        // The ids match only when nothing was loaded, so a real load always removes the
        // placeholder.
        if (newSession.id != sessionDetailState.fullSession.id) {
            sessionsState.delete(newSession)
        }
    }
}

/**
 * Group screen. The editable title, the play button and the settings list all share one
 * SessionDetailState, and isPlaying is shared between the button action and its icon.
 */
@SuppressLint("CoroutineCreationDuringComposition")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupDetailScreen(
    sessionsState: SessionsState,
    sessionDetailState: SessionDetailState,
    navigation: NavController
) {

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Refreshed from the session on every composition. Typing writes into both this state and the
    // session object, so the next composition reads back the same text.
    val sessionName = remember { mutableStateOf("") }
    sessionName.value = sessionDetailState.fullSession.name

    sessionDetailState.syncStates()
    // Remembered here so the play action and the play icon read and write the same flag.
    val isPlaying = remember { mutableStateOf(false) }

    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())
    // The title field writes each keystroke straight into fullSession.name. Nothing here saves it,
    // so it is stored only when the session is later saved elsewhere.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            LargeTopAppBar(
                title = {
                    OutlinedTextField(
                        value = sessionName.value,
                        onValueChange = { sessionName.value = it; sessionDetailState.fullSession.name = it },
                        textStyle = MaterialTheme.typography.headlineMedium,
                    )
                },
                modifier = Modifier.wrapContentHeight(),
                navigationIcon = movableContentOf {
                    GroupDetailBackIcon(navigation)()
                },
                actions = {
                    GroupDetailActions(sessionDetailState, navigation)(this)
                },
                scrollBehavior = scrollBehavior
            )
        },

        floatingActionButton = {
            FloatingActionButton(onClick = GroupDetailPlayAction(coroutineScope, context, navigation, sessionsState, sessionDetailState, isPlaying)) {
                GroupDetailPlayIcon(isPlaying)()
            }
        },

        floatingActionButtonPosition = FabPosition.End,

        content = { padding ->
            GroupList(sessionDetailState, navigation, padding)
        }
    )
}

/**
 * Lists a session's reads. A header item comes first, then one item per read state by index, with
 * the pro limit passed into each read item.
 */
@SuppressLint("UnrememberedMutableState")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReadList(
    sessionDetailState: SessionDetailState,
    padding: PaddingValues
) {

    val sessionName = remember { mutableStateOf("") }
    sessionName.value = sessionDetailState.fullSession.name

    val focusManager = LocalFocusManager.current

    val showLangDialog = remember { mutableStateOf(false) }

    // Worked case: a free user with 42 reads gets limited set to true, and that flag goes to every
    // read item together with the dialog flag below.
    val context = LocalContext.current
    // free version allows only a limited number of snippets
    val limited = !SessionsState.isPro(context) && sessionDetailState.readStates.size >= 42
    val showProDialog = remember { mutableStateOf(false) }
    if (showProDialog.value) {
        ShowProDialog(context as MainActivity, showProDialog)
    }

    // Reset from the session's locale on each composition, so a language change made in the header
    // shows on the next recomposition.
    val displayLanguage = remember { mutableStateOf(sessionDetailState.fullSession.lang.displayLanguage) }

    displayLanguage.value = sessionDetailState.fullSession.lang.displayLanguage


    Log.i("LISTEN10", "ReadList")

    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        contentPadding = padding,
        horizontalAlignment = CenterHorizontally
    ) {


        // The header is always the first item, so read index n is list position n + 1.
        item {
            with(ReadListItemContent(showLangDialog, sessionName, sessionDetailState, focusManager, displayLanguage)) { Content() }
        }

        // Items are addressed by index only, without keys, so inserting or removing a read shifts
        // which state each position shows.
        items(sessionDetailState.readStates.size) { index ->
            ReadListReadItemContent(sessionDetailState.readStates, limited, sessionDetailState, showProDialog, focusManager, context)(this, index)
        }
    }
}

/**
 * Shows every session in one lazy list, sorted by name on each composition. The scope created here
 * is shared by all rows.
 */
@SuppressLint("UnrememberedMutableState")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SessionList(
    sessionsState: SessionsState,
    navigation: NavController,
    innerPadding: PaddingValues
) {
    val coroutineScope = rememberCoroutineScope()

    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        contentPadding = innerPadding,
        horizontalAlignment = CenterHorizontally

    ) {

        // sortedBy returns a new list, so sessionStates keeps its own order. Names that sort equal
        // keep their relative order because the sort is stable.
        sessionsState.sessionStates.sortedBy { it.value.name }.forEach { sessionState ->
            item {
                SessionItemContent(sessionState, navigation, coroutineScope, sessionsState)
            }
        }
    }
}

/**
 * Upgrade prompt. OK, Cancel and dismissing all clear the caller's flag, and only OK also starts
 * MainActivity.purchaseFlow.
 */
@Composable
fun ShowProDialog(context : MainActivity, shown: MutableState<Boolean>) {
    AlertDialog(
        onDismissRequest = {
            shown.value = false
        },
        confirmButton = {
            TextButton(
                onClick = {
                    shown.value = false
                    context.purchaseFlow()
                }
            ) {
                Text(text = "OK")
            }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    shown.value = false
                }
            ) {
                Text(text = "Cancel")
            }
        },
        title = {
            Text(text = stringResource(R.string.get_pro_title))
        },
        text = {
            Text(text = stringResource(R.string.get_pro_message))
        }
    )
}

/**
 * Group settings screen. The sliders, switch and sound choice read their first values from
 * SessionsState and write each change back to it at once, and the groups follow below sorted by
 * order.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupList(
    sessionDetail: SessionDetailState,
    navigation: NavController,
    padding: PaddingValues
) {
    val context = LocalContext.current

    // Values and entries are parallel arrays, so index i of one must match index i of the other,
    // and the values array must be at least as long as the entries array.
    val soundValues = stringArrayResource(id = R.array.session_background_values)
    val soundOptions = stringArrayResource(id = R.array.session_background_entries)

    val addonOption = stringResource(id = R.string.addon)


    // checkSignatures returns SIGNATURE_MATCH only when the add-on package is installed and signed
    // with the same certificates as this app. A missing package gives a different result, so
    // hasAddon is false.
    val hasAddon = context.packageManager.checkSignatures(context.packageName, "com.fenvalix.sleep.addon.lullaby") == PackageManager.SIGNATURE_MATCH

    // Holds the stored value, not the display label, and the background field below shows this
    // value.
    val envOption = remember { mutableStateOf(SessionsState.getEnvValue(context)) }
    val showSoundDialog = remember { mutableStateOf(false) }
    if (showSoundDialog.value) {
        Dialog(
            onDismissRequest = {
                showSoundDialog.value = false
            }
        ) {
            Surface(
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colorScheme.surface
            ) {

                Column(modifier = Modifier
                    .selectableGroup()
                    .padding(16.dp)) {
                    // Picking a row stores both the label and the value, updates the radio
                    // selection through envOption, and closes the dialog.
                    soundOptions.forEachIndexed { index, string ->

                        Row(Modifier
                            .fillMaxWidth()
                            .selectable(
                                selected = soundValues[index] == envOption.value,
                                onClick = {
                                    envOption.value = soundValues[index]
                                    SessionsState.setEnv(context, string)
                                    SessionsState.setEnvValue(context, soundValues[index])
                                    showSoundDialog.value = false
                                },
                                role = Role.RadioButton
                            )
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(
                                selected = soundValues[index] == envOption.value,
                                onClick = null
                            )
                            Text(text = string, style = MaterialTheme.typography.labelSmall)
                        }
                    }

                    // Without the add-on an extra row opens its store page. That row never shows
                    // as selected and does not close the dialog.
                    if (!hasAddon) {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .selectable(
                                    selected = false,
                                    onClick = {
                                        try {
                                            // Any exception from starting the activity, such as no
                                            // app handling the store link, is ignored and the
                                            // dialog stays open.
                                            context.startActivity(
                                                Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=com.fenvalix.sleep.addon.lullaby")
                                                )
                                            )
                                        } catch (e: Exception) {
                                        }

                                    }
                                )
                                .padding(horizontal = 16.dp, vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(text = addonOption, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                }
            }
        }
    }

    // Read from SessionsState once when this composable enters composition. After that only the
    // slider callbacks change them.
    val sessionSpeedSlider = remember { mutableStateOf(SessionsState.getSessionSpeed(context)) }
    val voiceSpeedSlider = remember { mutableStateOf(SessionsState.getVoiceSpeed(context)) }
    val voicePitchSlider = remember { mutableStateOf(SessionsState.getVoicePitch(context)) }

    val sessionSpeed = stringResource(R.string.session_speed)
    // The label text is built once from the first value. After that only the change callbacks
    // below replace it.
    val sessionSpeedStringState = remember { mutableStateOf("$sessionSpeed ${sessionSpeedSlider.value}x") }

    val voiceSpeed = stringResource(R.string.voice_speed)
    val voiceSpeedStringState = remember { mutableStateOf("$voiceSpeed ${voiceSpeedSlider.value}x") }

    val voicePitch = stringResource(R.string.voice_pitch)
    val voicePitchStringState = remember { mutableStateOf("$voicePitch ${voicePitchSlider.value}x") }

    val defaultVoiceSwitch = remember { mutableStateOf(SessionsState.isVoiceDefault(context)) }

    Log.i("LISTEN10", "default init ${defaultVoiceSwitch.value}")

    // Order of items: the four settings rows in one item, then one item per group, then three
    // spacer items.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        contentPadding = padding,
        horizontalAlignment = CenterHorizontally
    ) {

        item {
            Surface(
                shape = MaterialTheme.shapes.small,
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
            ) {
                Row(modifier = Modifier.padding(8.dp)) {
                    OutlinedTextField(
                        value = voiceSpeedStringState.value,
                        enabled = false,
                        onValueChange = { },
                        label = { Text(stringResource(id = R.string.group_speed)) },
                        modifier = Modifier
                            .padding(8.dp)
                            .weight(1f),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),

                        )
                    // Each change is shown with one decimal and stored at once. Speed is kept
                    // within 0.5 to 2.
                    Slider(
                        modifier = Modifier
                            .weight(2f),
                        value = voiceSpeedSlider.value,
                        valueRange = 0.5f..2f,
                        onValueChange = VoiceSpeedChange(voiceSpeed, context, voiceSpeedSlider, voiceSpeedStringState),
                    )
                }
            }

            Surface(
                shape = MaterialTheme.shapes.small,
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
            ) {
                Row(modifier = Modifier.padding(8.dp)) {
                    OutlinedTextField(
                        value = voicePitchStringState.value,
                        enabled = false,
                        onValueChange = { },
                        label = { Text(stringResource(id = R.string.voice_pitch)) },
                        modifier = Modifier
                            .padding(8.dp)
                            .weight(1f),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),

                        )
                    // Pitch ranges from 0.1 to 2 and is shown and stored as speed is.
                    Slider(
                        modifier = Modifier
                            .weight(2f),
                        value = voicePitchSlider.value,
                        valueRange = 0.1f..2f,
                        onValueChange = VoicePitchChange(voicePitch, context, voicePitchSlider, voicePitchStringState)
                    )
                }
            }

            Row(
                modifier = Modifier.padding(8.dp),
            ) {
                OutlinedTextField(
                    value = defaultVoiceSwitch.value.toString(),
                    enabled = false,
                    onValueChange = { },
                    label = { Text(stringResource(id = R.string.voice_default)) },
                    modifier = Modifier
                        .padding(8.dp)
                        .weight(1f),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                )

                // Like the sliders, the switch is stored as it changes.
                Switch(
                    checked = defaultVoiceSwitch.value,
                    onCheckedChange = DefaultVoiceChange(context, defaultVoiceSwitch)
                )

            }

            Surface(
                shape = MaterialTheme.shapes.small,

                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()

                ) {
                Row(modifier = Modifier.padding(8.dp)) {
                    OutlinedTextField(
                        value = sessionSpeedStringState.value,
                        enabled = false,
                        onValueChange = { },
                        label = { Text(stringResource(id = R.string.group_speed_discount)) },
                        modifier = Modifier
                            .padding(8.dp)
                            .weight(1f),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        )
                    // This speed ranges from 0.01 to 0.5, shown and stored as the others.
                    Slider(
                        modifier = Modifier
                            .weight(2f),
                        value = sessionSpeedSlider.value,
                        valueRange = 0.01f..0.5f,
                        onValueChange = SessionSpeedChange(sessionSpeed, context, sessionSpeedSlider, sessionSpeedStringState),
                    )
                }
            }

            Row(modifier = Modifier.padding(8.dp)) {
                OutlinedTextField(
                    value = envOption.value,
                    enabled = false,
                    onValueChange = { },
                    label = { Text(stringResource(R.string.background_sound) ) },
                    modifier = Modifier
                        .padding(8.dp)
                        .weight(1f)
                        .clickable {
                            showSoundDialog.value = true
                        },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(
                        onDone = {
                        }
                    ),
                )

                TextButton(modifier = Modifier.align(Alignment.Top).padding(12.dp), onClick = { showSoundDialog.value = true }) {
                    Text("Choose")
                }
            }
        }

        // Groups are sorted by their order field each composition and get no keys, so each row is
        // tied to its position in the sorted list.
        sessionDetail.groupStates.sortedBy { it.value.order }.forEach { groupState ->
            item {
                GroupRow(groupState, sessionDetail)(this)
            }
        }

        // trailing space so the floating action button does not cover the last group
        repeat (3) {
            // Each spacer row is 48dp tall with 16dp padding above and below, so the three
            // together add about 240dp below the last group.
            item {
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        ) {
                    Spacer(modifier = Modifier.height(48.dp))
                }
            }
        }
    }

}


/**
 * Shares the session's file from app storage. The file is looked up by session.fileName under
 * filesDir and exposed as a content URI typed application/json.
 */
@OptIn(ExperimentalMaterial3Api::class)
@SuppressLint("UnrememberedMutableState")
@Composable
fun ShareAction(session : Session) {
    val context = LocalContext.current
    val title = stringResource(R.string.sharing_session, session.name)

    // getUriForFile needs a provider declared with the authority packageName + ".fileprovider"
    // that covers filesDir. It throws IllegalArgumentException if the file lies outside the
    // provider's configured paths.
    IconButton(
        onClick = {
            Log.i("LISTEN10", "share clicked")
            val intent = Intent(Intent.ACTION_SEND)
            val newFile = File(context.filesDir, session.fileName)
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", newFile)
            intent.type = "application/json"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.flags = 0
            intent.putExtra(Intent.EXTRA_SUBJECT, title)
            intent.putExtra(Intent.EXTRA_TEXT, title)
            context.startActivity(Intent.createChooser(intent, title))
        }
    ) {
        Icon(
            Icons.Filled.Share,
            contentDescription = null,

        )
    }
}

/**
 * Opens the detail route for this session's id, which LoadSessionDetailScreen then loads in place
 * of its placeholder.
 */
@Composable
fun EditAction(session : Session, navigation: NavController) {
    IconButton(
        onClick = {
            navigation.navigate("session_detail/${session.id}")
        }
    ) {
        Icon(
            Icons.Filled.Edit,
            contentDescription = null

        )
    }
}

/**
 * Menu entry that starts the purchase flow on the given activity. It is shown only to free users.
 */
@Composable
fun GoProAction(activity : MainActivity) {
    Text(
        modifier = Modifier
            .padding(8.dp)
            .clickable {
                Log.i("LISTEN10", "Go Pro clicked")
                activity.purchaseFlow()
            },
        fontSize = 16.sp,
        text = stringResource(id = R.string.go_pro)
    )
}

/**
 * Opens a chooser for an email to support, with the app name as the subject.
 */
@Composable
fun ContactUsAction(activity : MainActivity) {
    Text(
        modifier = Modifier
            .padding(8.dp)
            .clickable {
                Log.i("LISTEN10", "Contact support")
                val intent = Intent(Intent.ACTION_SEND)
                // The message/rfc822 type steers the chooser toward mail apps.
                intent.type = "message/rfc822"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app.example"))
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.contact_us)))
            },
        fontSize = 16.sp,
        text = stringResource(id = R.string.contact_us)
    )
}


/**
 * Shows the read's current group as a chip with a "+" button. After "+" it shows all groups plus a
 * text field for a new group. A chip is selected when its group's order equals selected, and by
 * default picking a chip calls selectGroup for this read.
 */
@Composable
fun ChipGroup(
    session: SessionDetailState,
    read: Read,
    selected: Int = 0,
    onSelectedChanged: (String) -> Unit = { groupName -> session.selectGroup(read, groupName)}
) {
    val addGroup = remember { mutableStateOf(false) }
    val newGroup = remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .padding(8.dp),
    ) {
        LazyRow(
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Worked case: groups with order 0, 1 and 2 and selected = 1 show only chip 1 and "+".
            // After "+", all three chips and the text field appear, and "+" goes away. If no
            // group's order matches selected, the collapsed row is empty.
            session.groupStates.forEach { currentGroupState ->

                val checked = selected == currentGroupState.value.order
                // A chip is emitted when it is the selected one or when the add mode shows every
                // group.
                if (checked || addGroup.value) {
                    item {
                        Chip(
                            session,
                            currentGroupState.value.name,
                            checked,
                            {
                                onSelectedChanged(it)
                            })
                    }
                }
                // The "+" button sits right after the selected chip and disappears once add mode
                // is on.
                if (checked && !addGroup.value) {
                    item {
                        TextButton(onClick = { addGroup.value = true }) {
                            Text("+")
                        }
                    }
                }

            }

            // The new-group field comes after all chips. Its submit action receives the add-mode
            // flag and the typed text.
            if (addGroup.value) {
                item {
                    OutlinedTextField(
                        value = newGroup.value,
                        modifier = Modifier.width(180.dp),
                        onValueChange = { newGroup.value = it },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(
                            onDone = ChipGroupAddSubmit(session, addGroup, newGroup)
                        )
                    )
                }
            }
        }
    }
}

/**
 * One group chip. Tapping it reports its name to the caller, and while selected an edit button
 * swaps the label for a rename field.
 */
@Composable
fun Chip(
    session: SessionDetailState,
    name: String = stringResource(id = R.string.group_default),
    isSelected: Boolean =  false,
    onSelectionChanged: (String) -> Unit = {

    }
) {
    // Both are local to this chip. editName starts from the name passed in on first composition.
    val editAction = remember { mutableStateOf(false) }
    val editName = remember { mutableStateOf(name) }
    // Uses primary only when selected and not in edit mode. While renaming, the chip falls back to
    // onPrimary even if selected.
    Surface(
        modifier = Modifier.padding(top = 4.dp, end = 4.dp),
        shape = MaterialTheme.shapes.medium,
        color = if (isSelected && !editAction.value) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onPrimary
    ) {
        // toggleable calls back with the chip's name on every tap, whether it is selected or not,
        // so the callback decides what a tap means.
        Row(
            modifier = Modifier
                .toggleable(
                    value = isSelected,
                    onValueChange = { onSelectionChanged(name) }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The rename field replaces the label, and its Done action receives the original name
            // together with the edit flag and the edited text.
            if (editAction.value) {
                OutlinedTextField(
                    value = editName.value,
                    modifier = Modifier.width(180.dp),
                    onValueChange = { editName.value = it },
                    label = { Text(stringResource(id = R.string.group_default)) },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(
                        onDone = ChipRenameAction(session, name, editAction, editName)
                    )
                )

            } else {
                Text(
                    text = name,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    color = if (isSelected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier
                        .padding(16.dp)
                        .widthIn(min = 0.dp, max = 120.dp)
                )

                // Only the selected chip offers rename.
                if (isSelected) {
                    IconButton(onClick = { editAction.value = true }) {
                        Icon(painterResource(id = android.R.drawable.ic_menu_edit), contentDescription = null)
                    }
                }
            }
        }
    }
}

/**
 * Starts one speech recognition pass and passes the top result to finished. Only onError and
 * onResults act, and both destroy the recognizer, so each call owns exactly one recognizer.
 */
fun startSpeechToText(context: Context, finished : (String) -> Unit) {
    // A new recognizer is created on every mic tap and destroyed at its results or error.
    // createSpeechRecognizer must be called on the main thread, which holds here because this is
    // reached from a click handler.
    val speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context)
    val speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    val recognitionListener = object : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) {
        }
        override fun onBeginningOfSpeech() {}
        override fun onRmsChanged(rmsdB: Float) {}
        override fun onBufferReceived(buffer: ByteArray?) {}
        override fun onEndOfSpeech() {}
        // On any error the recognizer is released and finished is never called.
        override fun onError(error: Int) { speechRecognizer.destroy() }
        // finished gets the first entry of the results list. If the bundle has no results list,
        // finished is skipped but the recognizer is still destroyed.
        override fun onResults(results: Bundle) {
            results.getStringArrayList(
                SpeechRecognizer.RESULTS_RECOGNITION
            )?.let { recognizedTexts ->
                finished(recognizedTexts[0])
            }
            speechRecognizer.destroy()

        }
        override fun onPartialResults(partialResults: Bundle) {}
        override fun onEvent(eventType: Int, params: Bundle?) {}
    }

    speechRecognizer.setRecognitionListener(recognitionListener)
    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
    // The recognition language is fixed to the el_GR tag and does not follow the session's
    // language, and the free-form model allows any dictation and not only short commands.
    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "el_GR")

    // Listening starts only after the listener is set, so no callback can arrive before the
    // listener is in place.
    speechRecognizer.startListening(speechIntent)
}
