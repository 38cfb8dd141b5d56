/*
 * Hands out the messaging managers: every createChatManager call builds a new ChatManager, while
 * the file transfer and resend managers are built on first request and then shared by every caller
 * in the process.
 */
package com.huawei.rcs.message;

/**
 * Makes the managers of the messaging module: a chat manager per call, one file transfer manager
 * and one resend manager for the process.
 */
class ManagerFactory {
    private static FileTransferManager fileTransferManager;
    private static ResendManager resendManager;

    static ChatManager createChatManager() {
        return new ChatManager();
    }

    /**
     * Synchronized so two threads that both find the field null cannot build two instances;
     * getResendManagerInstance works the same way.
     */
    static synchronized FileTransferManager createFileTransferManager() {
        if (fileTransferManager == null) {
            fileTransferManager = new FileTransferManager();
        }
        return fileTransferManager;
    }

    static synchronized ResendManager getResendManagerInstance() {
        if (resendManager == null) {
            resendManager = new ResendManager();
        }
        return resendManager;
    }
}
