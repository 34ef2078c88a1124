// Scanner: the native half of com.scanlibrary.ScanActivity. Finds the page outline in a photo,
// cuts the page out with a perspective transform and applies the gray, black-and-white and
// "magic color" filters, using OpenCV. Bitmaps are read and created through the Java Bitmap API.
#include <jni.h>

#include <opencv2/imgproc.hpp>

#include <algorithm>
#include <climits>
#include <cmath>
#include <exception>
#include <vector>

namespace {

bool failed(JNIEnv* env) { return env->ExceptionCheck() == JNI_TRUE; }

void throwJava(JNIEnv* env, const char* className, const char* message) {
    jclass cls = env->FindClass(className);
    if (cls != nullptr) env->ThrowNew(cls, message);
}

// Copies the bitmap's pixels into a BGRA Mat: an ARGB int is the bytes B,G,R,A in memory on a
// little-endian machine. A bitmap without pixels gives an empty Mat.
bool readBitmap(JNIEnv* env, jobject bitmap, cv::Mat& bgra) {
    if (bitmap == nullptr) {
        throwJava(env, "java/lang/NullPointerException", "bitmap is null");
        return false;
    }
    jclass cls = env->GetObjectClass(bitmap);
    jmethodID getWidth = env->GetMethodID(cls, "getWidth", "()I");
    if (failed(env)) return false;
    jmethodID getHeight = env->GetMethodID(cls, "getHeight", "()I");
    if (failed(env)) return false;
    jmethodID getPixels = env->GetMethodID(cls, "getPixels", "([IIIIIII)V");
    if (failed(env)) return false;
    jint w = env->CallIntMethod(bitmap, getWidth);
    if (failed(env)) return false;
    jint h = env->CallIntMethod(bitmap, getHeight);
    if (failed(env)) return false;
    bgra.release();
    if (w <= 0 || h <= 0) return true;
    if (static_cast<long long>(w) * h > INT_MAX) {
        throwJava(env, "java/lang/IllegalArgumentException", "bitmap is too large");
        return false;
    }
    jintArray pixels = env->NewIntArray(w * h);
    if (failed(env)) return false;
    env->CallVoidMethod(bitmap, getPixels, pixels, 0, w, 0, 0, w, h);
    if (failed(env)) return false;
    bgra.create(h, w, CV_8UC4);
    env->GetIntArrayRegion(pixels, 0, w * h, reinterpret_cast<jint*>(bgra.data));
    env->DeleteLocalRef(pixels);
    return !failed(env);
}

// Creates a new ARGB_8888 bitmap from a continuous BGRA Mat.
jobject makeBitmap(JNIEnv* env, const cv::Mat& bgra) {
    CV_Assert(bgra.type() == CV_8UC4 && bgra.isContinuous() && !bgra.empty());
    jsize n = static_cast<jsize>(bgra.total());
    jintArray pixels = env->NewIntArray(n);
    if (failed(env)) return nullptr;
    env->SetIntArrayRegion(pixels, 0, n, reinterpret_cast<const jint*>(bgra.data));
    if (failed(env)) return nullptr;
    jclass bitmapClass = env->FindClass("android/graphics/Bitmap");
    if (failed(env)) return nullptr;
    jclass configClass = env->FindClass("android/graphics/Bitmap$Config");
    if (failed(env)) return nullptr;
    jfieldID argb = env->GetStaticFieldID(configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;");
    if (failed(env)) return nullptr;
    jobject config = env->GetStaticObjectField(configClass, argb);
    if (failed(env)) return nullptr;
    jmethodID create = env->GetStaticMethodID(bitmapClass, "createBitmap",
            "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    if (failed(env)) return nullptr;
    jobject result = env->CallStaticObjectMethod(bitmapClass, create, pixels, bgra.cols, bgra.rows, config);
    return failed(env) ? nullptr : result;
}

// Runs body, turning a C++ (OpenCV) exception into a Java RuntimeException.
template <typename Body>
auto guarded(JNIEnv* env, Body body) -> decltype(body()) {
    try {
        return body();
    } catch (const std::exception& e) {
        if (!failed(env)) throwJava(env, "java/lang/RuntimeException", e.what());
    }
    return nullptr;
}

// Reads the bitmap, applies filter (BGRA in, BGRA out) and returns the result as a new bitmap.
template <typename Filter>
jobject filterBitmap(JNIEnv* env, jobject bitmap, Filter filter) {
    return guarded(env, [&]() -> jobject {
        cv::Mat bgra, out;
        if (!readBitmap(env, bitmap, bgra)) return nullptr;
        if (bgra.empty()) {
            throwJava(env, "java/lang/IllegalArgumentException", "bitmap has no pixels");
            return nullptr;
        }
        filter(bgra, out);
        return makeBitmap(env, out);
    });
}

// Returns the corners of the largest convex four-sided outline, or nothing when there is none.
// Edges are tried first; a global (Otsu) threshold is the fallback for soft edges.
std::vector<cv::Point2f> findPage(const cv::Mat& bgra) {
    double scale = std::min(1.0, 500.0 / std::max(bgra.cols, bgra.rows));
    cv::Mat gray, edges, otsu;
    cv::cvtColor(bgra, gray, cv::COLOR_BGRA2GRAY);
    if (scale < 1.0) cv::resize(gray, gray, cv::Size(), scale, scale, cv::INTER_AREA);
    cv::GaussianBlur(gray, gray, cv::Size(5, 5), 0);
    cv::Canny(gray, edges, 50, 150);
    cv::dilate(edges, edges, cv::Mat());
    cv::threshold(gray, otsu, 0, 255, cv::THRESH_BINARY | cv::THRESH_OTSU);

    for (const cv::Mat& binary : {edges, otsu}) {
        std::vector<std::vector<cv::Point>> contours;
        cv::findContours(binary, contours, cv::RETR_LIST, cv::CHAIN_APPROX_SIMPLE);
        std::vector<cv::Point> best;
        double bestArea = 0.02 * gray.total();  // ignore outlines under 2% of the picture
        for (const auto& contour : contours) {
            cv::Rect box = cv::boundingRect(contour);
            if (box.x <= 1 && box.y <= 1 && box.br().x >= gray.cols - 1 && box.br().y >= gray.rows - 1) {
                continue;  // runs along all four borders: the picture itself, not a page in it
            }
            std::vector<cv::Point> quad;
            cv::approxPolyDP(contour, quad, 0.02 * cv::arcLength(contour, true), true);
            double area = std::fabs(cv::contourArea(quad));
            if (quad.size() == 4 && area > bestArea && cv::isContourConvex(quad)) {
                bestArea = area;
                best = quad;
            }
        }
        if (!best.empty()) {
            std::vector<cv::Point2f> corners;
            for (const cv::Point& p : best) {
                corners.emplace_back(std::min<float>(bgra.cols, std::max(0.0, (p.x + 0.5) / scale - 0.5)),
                                     std::min<float>(bgra.rows, std::max(0.0, (p.y + 0.5) / scale - 0.5)));
            }
            return corners;
        }
    }
    return {};
}

}  // namespace

extern "C" JNIEXPORT jobject JNICALL
Java_com_scanlibrary_ScanActivity_getGrayBitmap(JNIEnv* env, jclass, jobject bitmap) {
    return filterBitmap(env, bitmap, [](const cv::Mat& in, cv::Mat& out) {
        cv::Mat gray;
        cv::cvtColor(in, gray, cv::COLOR_BGRA2GRAY);
        cv::cvtColor(gray, out, cv::COLOR_GRAY2BGRA);
    });
}

extern "C" JNIEXPORT jobject JNICALL
Java_com_scanlibrary_ScanActivity_getBWBitmap(JNIEnv* env, jclass, jobject bitmap) {
    return filterBitmap(env, bitmap, [](const cv::Mat& in, cv::Mat& out) {
        cv::Mat gray, bw;
        cv::cvtColor(in, gray, cv::COLOR_BGRA2GRAY);
        cv::adaptiveThreshold(gray, bw, 255, cv::ADAPTIVE_THRESH_GAUSSIAN_C, cv::THRESH_BINARY, 15, 10);
        cv::cvtColor(bw, out, cv::COLOR_GRAY2BGRA);
    });
}

extern "C" JNIEXPORT jobject JNICALL
Java_com_scanlibrary_ScanActivity_getMagicColorBitmap(JNIEnv* env, jclass, jobject bitmap) {
    return filterBitmap(env, bitmap, [](const cv::Mat& in, cv::Mat& out) {
        cv::Mat bgr;
        cv::cvtColor(in, bgr, cv::COLOR_BGRA2BGR);
        bgr.convertTo(bgr, -1, 1.9, -80);  // stronger contrast; light paper goes white
        cv::cvtColor(bgr, out, cv::COLOR_BGR2BGRA);
    });
}

// Returns [x0, x1, x2, x3, y0, y1, y2, y3]: the page corners in no particular order, or the
// bitmap's own corners (0,0), (w,0), (0,h), (w,h) when no page outline is found.
extern "C" JNIEXPORT jfloatArray JNICALL
Java_com_scanlibrary_ScanActivity_getPoints(JNIEnv* env, jclass, jobject bitmap) {
    return guarded(env, [&]() -> jfloatArray {
        cv::Mat bgra;
        if (!readBitmap(env, bitmap, bgra)) return nullptr;
        float w = static_cast<float>(bgra.cols), h = static_cast<float>(bgra.rows);
        std::vector<cv::Point2f> corners;
        if (!bgra.empty()) corners = findPage(bgra);
        if (corners.size() != 4) corners = {{0, 0}, {w, 0}, {0, h}, {w, h}};
        jfloat values[8];
        for (int i = 0; i < 4; ++i) {
            values[i] = corners[i].x;
            values[i + 4] = corners[i].y;
        }
        jfloatArray result = env->NewFloatArray(8);
        if (failed(env)) return nullptr;
        env->SetFloatArrayRegion(result, 0, 8, values);
        return failed(env) ? nullptr : result;
    });
}

// Corners are in key order: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
extern "C" JNIEXPORT jobject JNICALL
Java_com_scanlibrary_ScanActivity_getScannedBitmap(JNIEnv* env, jclass, jobject bitmap, jfloat x0,
        jfloat y0, jfloat x1, jfloat y1, jfloat x2, jfloat y2, jfloat x3, jfloat y3) {
    for (float v : {x0, y0, x1, y1, x2, y2, x3, y3}) {
        if (!std::isfinite(v)) {
            throwJava(env, "java/lang/IllegalArgumentException", "corner is not a finite number");
            return nullptr;
        }
    }
    return filterBitmap(env, bitmap, [&](const cv::Mat& in, cv::Mat& out) {
        cv::Point2f src[4] = {{x0, y0}, {x1, y1}, {x2, y2}, {x3, y3}};
        auto length = [](cv::Point2f a, cv::Point2f b) { return std::hypot(a.x - b.x, a.y - b.y); };
        int w = std::max(1, static_cast<int>(std::lround(std::max(length(src[0], src[1]), length(src[2], src[3])))));
        int h = std::max(1, static_cast<int>(std::lround(std::max(length(src[0], src[2]), length(src[1], src[3])))));
        cv::Point2f dst[4] = {{0, 0}, {static_cast<float>(w), 0}, {0, static_cast<float>(h)},
                              {static_cast<float>(w), static_cast<float>(h)}};
        cv::Mat transform = cv::getPerspectiveTransform(src, dst);
        cv::warpPerspective(in, out, transform, cv::Size(w, h), cv::INTER_LINEAR, cv::BORDER_CONSTANT,
                            cv::Scalar(0, 0, 0, 255));
    });
}
