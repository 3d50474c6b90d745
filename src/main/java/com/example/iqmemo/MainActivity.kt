/*
 * Sets up the toolbar, the two create buttons and the overflow menu. Each action goes to the
 * NoteListFragment in fragmentContainer when it is there. Without it, the buttons start
 * NoteEditActivity or RecordingActivity directly, and the backup menu items do nothing.
 */
package com.example.iqmemo

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.example.iqmemo.databinding.ActivityMainBinding
import com.example.iqmemo.ui.note.NoteEditActivity
import com.example.iqmemo.ui.note.NoteListFragment
import com.example.iqmemo.ui.recording.RecordingActivity

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = getString(R.string.app_title)

        // Goes through the fragment when it is attached, and falls back to starting the editor as
        // a separate activity.
        binding.btnNewText.setOnClickListener {
            val fragment = noteListFragment()
            if (fragment != null) {
                fragment.openPlainTextRecorder()
            } else {
                NoteEditActivity.start(this)
            }
        }

        binding.btnNewVoice.setOnClickListener {
            val fragment = noteListFragment()
            if (fragment != null) {
                fragment.openPlainVoiceRecorder()
            } else {
                RecordingActivity.start(this)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    /**
     * The backup items return true even when no fragment is found, so the selection is used up
     * with no action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val fragment = noteListFragment()
        return when (item.itemId) {
            R.id.action_create_backup -> {
                fragment?.openBackupCreator()
                true
            }
            R.id.action_restore_backup -> {
                fragment?.openBackupPicker()
                true
            }
            R.id.action_about -> {
                // versionName may be null, and the about message then gets an empty string.
                val versionName = packageManager.getPackageInfo(packageName, 0).versionName
                AlertDialog.Builder(this)
                    .setTitle(R.string.about_title)
                    .setMessage(getString(R.string.about_message, versionName ?: ""))
                    .setPositiveButton(R.string.about_close, null)
                    .show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The safe cast returns null when the container holds no fragment or a fragment of another
     * type.
     */
    private fun noteListFragment(): NoteListFragment? {
        return supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? NoteListFragment
    }
}
