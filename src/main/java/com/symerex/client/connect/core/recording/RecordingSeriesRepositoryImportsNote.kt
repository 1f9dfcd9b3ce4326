package com.symerex.client.connect.core.recording
