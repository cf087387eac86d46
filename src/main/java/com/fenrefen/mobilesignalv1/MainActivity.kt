/*
 * Starts a background poll schedule, then draws a Compose UI that depends on the device's pairing
 * state: a spinner while that state is unknown, the pairing screen when the device is not paired,
 * and a tabbed shell once it is. The two view models are created once at the root and passed down,
 * so the pairing screen and every tab screen read the same instances. The bottom bar and the
 * NavHost share one nav controller, so the bar's highlight follows the current route.
 */
package com.fenrefen.mobilesignalv1

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.fenrefen.mobilesignalv1.push.SignalPollWorker
import com.fenrefen.mobilesignalv1.ui.screens.EkranScreen
import com.fenrefen.mobilesignalv1.ui.screens.InboxScreen
import com.fenrefen.mobilesignalv1.ui.screens.PairScreen
import com.fenrefen.mobilesignalv1.ui.screens.PanelScreen
import com.fenrefen.mobilesignalv1.ui.screens.SettingsScreen
import com.fenrefen.mobilesignalv1.ui.viewmodel.DeviceViewModel
import com.fenrefen.mobilesignalv1.ui.viewmodel.PanelViewModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including recreation after a configuration change, before any UI
        // is set.
        SignalPollWorker.schedule(this)
        setContent { MaterialTheme { AppRoot() } }
    }
}

/**
 * The viewModel() defaults resolve against the activity as owner, so every recomposition and every
 * tab gets the same instances.
 */
@Composable
fun AppRoot(
    deviceVm: DeviceViewModel = viewModel(),
    panelVm: PanelViewModel = viewModel(),
) {
    // paired is a nullable Boolean, and null means the state is not known yet.
    when (deviceVm.paired) {
        null -> Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
        false -> PairScreen(deviceVm)
        true -> MainTabs(deviceVm, panelVm)
    }
}

@Composable
private fun MainTabs(vm: DeviceViewModel, panelVm: PanelViewModel) {
    // Remembered, so the back stack survives recomposition.
    val nav = rememberNavController()
    // Each route string must match one of the composable routes declared in the NavHost below, or
    // that tab cannot navigate.
    val items = listOf(
        Triple("inbox", "Bildirimler", Icons.Filled.Notifications),
        Triple("sites", "Siteler", Icons.Filled.Home),
        Triple("panel", "Panel", Icons.Filled.AccountCircle),
        Triple("settings", "Ayarlar", Icons.Filled.Settings),
    )
    Scaffold(
        bottomBar = {
            NavigationBar {
                val back = nav.currentBackStackEntryAsState()
                val current = back.value?.destination
                items.forEach { (route, label, icon) ->
                    val selected = current?.hierarchy?.any { it.route == route } == true
                    NavigationBarItem(
                        selected = selected,
                        onClick = {
                            nav.navigate(route) {
                                // Popping to the start route and saving state keeps the stack
                                // shallow: inbox, sites, panel leaves inbox then panel, so Back
                                // returns to inbox.
                                popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                                // Tapping the tab that is already open does not push a second
                                // copy.
                                launchSingleTop = true
                                restoreState = true
                            }
                        },
                        icon = { Icon(icon, contentDescription = label) },
                        label = { Text(label) },
                    )
                }
            }
        }
    ) { inner ->
        NavHost(nav, startDestination = "inbox", Modifier.padding(inner)) {
            // Matches startDestination and the first bar item.
            composable("inbox")    { InboxScreen(vm) }
            composable("sites")    { EkranScreen(vm) }
            composable("panel")    { PanelScreen(panelVm) }
            composable("settings") { SettingsScreen(panelVm, vm) }
        }
    }
}
