/*
 * Does startup data upkeep on a background IO scope. Interrupted drafts are normalized first. A
 * backup restore then runs only when the local store is empty. Any exception is swallowed, so
 * startup goes on.
 */
package com.example.iqmemo

import android.app.Application
import com.example.iqmemo.data.repository.NoteRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class IQMemoApplication : Application() {

    /**
     * SupervisorJob lets one failed child coroutine end without cancelling the scope or its other
     * children.
     */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        restoreBackupIfNeeded()
    }

    private fun restoreBackupIfNeeded() {
        appScope.launch {
            try {
                val repository = NoteRepository(this@IQMemoApplication)

                // 先把中断的草稿清洗掉
                repository.normalizeInterruptedDrafts()

                // 仅本地库空时才尝试从备份恢复
                if (repository.isLocalEmpty()) {
                    repository.restoreFromBackup()
                }
            } catch (e: Exception) {
                // 启动时恢复失败不打扰用户，下次打开会再次尝试。
            }
        }
    }
}
