package agent.ini;

import app.util.AppContextHolder;
import logging.Logger2;

import java.io.File;
import java.util.ArrayList;

/**
 * .inidat 파일 관리를 담당하는 유틸리티 클래스
 *
 *  - ini 데이터 파일 존재 여부 확인
 *  - 사용하지 않는 ini 파일 정리
 */
public final class IniDataFiles {

    /**
     * 해당 fileId의 ini 데이터 파일이 존재하는지 확인
     */
    public static boolean hasIniData(String fileId) {

        // Looks in the app's private files directory for fileId plus ".inidat".
        File targetIniFile = AppContextHolder.appContext.getFileStreamPath(fileId + ".inidat");

        // A zero-length file counts as having no data.
        return targetIniFile != null && targetIniFile.exists() && targetIniFile.length() > 0;
    }

    /**
     * 현재 사용 중이지 않은 .inidat 파일 삭제
     *
     * @param currentFileIds 현재 사용 중인 fileId 목록
     */
    public static void deleteUnusedIniFiles(ArrayList currentFileIds) {

        String[] arr = AppContextHolder.appContext.fileList();

        ArrayList<String> allIniFileList = new ArrayList<String>();

        for (String fileName : arr) {
            if (fileName.endsWith(".inidat")) {
                allIniFileList.add(fileName);
            }
        }

        // Names must match exactly, so currentFileIds needs the ".inidat" suffix. Ids without it
        // keep nothing, and every file is deleted.
        allIniFileList.removeAll(currentFileIds);

        for (String iniFileName : allIniFileList) {

            Logger2.info(IniDataFiles.class, true, "Delete not use ini file. FileId : " + iniFileName);

            AppContextHolder.appContext.deleteFile(iniFileName);
        }
    }
}
