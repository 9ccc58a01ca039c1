package com.obtanor.Yesterday;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * Downloads the game's expansion file through the downloader library.
 */
public class ExtensionDownloaderService extends DownloaderService {
}
