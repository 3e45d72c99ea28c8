// Stand-in for the GCloud voice engine's notify interface: the callbacks an app overrides.
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
    void OnUploadFile(int code, String filePath, String fileID);

    void OnStreamSpeechToText(int code, int error, String result, String voicePath);

    void OnStatusUpdate(int status, String roomName, int memberID);

    void OnSpeechToText(int code, String fileID, String result);

    void OnRoleChanged(int code, String roomName, int memberID, int role);

    void OnRecording(char[] data, int length);

    void OnPlayRecordedFile(int code, String filePath);

    void OnMemberVoice(int[] members, int count);

    void OnMemberVoice(String roomName, int memberID, int status);

    void OnJoinRoom(int code, String roomName, int memberID);

    void OnQuitRoom(int code, String roomName);

    void OnEvent(int event, String info);

    void OnDownloadFile(int code, String filePath, String fileID);

    void OnApplyMessageKey(int code);
}
