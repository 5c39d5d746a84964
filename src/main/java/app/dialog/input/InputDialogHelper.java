/*
 * Turns a MaterialDialog into a single-field text input dialog, and gathers a few unrelated static
 * helpers and interface implementations on one singleton. setupInputDialog first inflates the
 * input stub as the dialog's custom view. It then reaches the TextInputLayout and EditText through
 * getInputLayout and getInputEditText, which find them by id and cache the layout in the dialog's
 * config map under "[custom_view_input_layout]". That per-dialog cache is the only state these
 * methods share, and it lives on the dialog, not on this class. Other helpers build search
 * suggestion items, start a coroutine, check an argument, gate logging and call a target held in
 * an AtomicReference.
 */
package app.dialog.input;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.internal.button.DialogActionButton;
import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout;
import com.google.android.gms.internal.ads.ar;
import com.google.android.gms.internal.ads.oe1;
import com.google.android.gms.internal.ads.u60;
import com.google.android.gms.internal.measurement.hb;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import components.ComponentCreator;
import components.ComponentSource;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.afollestad.materialdialogs.callbacks.DialogCallbackExtKt;
import com.google.gson.internal.ObjectConstructor;
import app.ui.edit.TextChangeLambda;
import app.ui.edit.ViewPostLambda;
import app.ui.edit.EnableOnTextLambda;
import app.ui.edit.SetSelectionLambda;
import com.afollestad.materialdialogs.WhichButton;
import com.paulrybitskyi.persistentsearchview.model.Suggestion;
import com.paulrybitskyi.persistentsearchview.adapters.model.SuggestionItem;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.utils.MDUtil;
import com.paulrybitskyi.persistentsearchview.utils.Preconditions;
import kotlinx.coroutines.internal.DispatchedContinuationKt;
import viewlisteners.ViewEventListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

/**
 * Each interface method below is a one-line body: a delegation, an empty handler or a factory. The
 * public int arrays are attribute-id lists of the kind passed to Context.obtainStyledAttributes,
 * which returns each value at the same index the attribute has in its array.
 */
public class InputDialogHelper implements ValueSupplier, ViewEventListener, ComponentCreator, ObjectConstructor {
   /**
    * Shared instance for callers that need this class as an object, for example as a
    * ValueSupplier, ViewEventListener, ComponentCreator or ObjectConstructor.
    */
   public static final InputDialogHelper instance = new InputDialogHelper();
   /**
    * Attribute ids for a search view; only app attributes appear here, so index 0 is
    * areSuggestionsDisabled and the last index is voiceInputButtonDrawable.
    */
   public static final int[] SearchView = {com.tarks.fastengine.R.attr.areSuggestionsDisabled,
         com.tarks.fastengine.R.attr.cardBackgroundColor, com.tarks.fastengine.R.attr.cardCornerRadius,
         com.tarks.fastengine.R.attr.cardElevation, com.tarks.fastengine.R.attr.clearInputButtonDrawable,
         com.tarks.fastengine.R.attr.dimAmount, com.tarks.fastengine.R.attr.dimColor,
         com.tarks.fastengine.R.attr.dividerColor, com.tarks.fastengine.R.attr.isClearInputButtonEnabled,
         com.tarks.fastengine.R.attr.isDismissableOnTouchOutside, com.tarks.fastengine.R.attr.isProgressBarEnabled,
         com.tarks.fastengine.R.attr.isVoiceInputButtonEnabled, com.tarks.fastengine.R.attr.leftButtonDrawable,
         com.tarks.fastengine.R.attr.progressBarColor, com.tarks.fastengine.R.attr.queryInputBarIconColor,
         com.tarks.fastengine.R.attr.queryInputCursorColor, com.tarks.fastengine.R.attr.queryInputCursorDrawable,
         com.tarks.fastengine.R.attr.queryInputHint, com.tarks.fastengine.R.attr.queryInputHintColor,
         com.tarks.fastengine.R.attr.queryInputTextColor, com.tarks.fastengine.R.attr.rightButtonDrawable,
         com.tarks.fastengine.R.attr.shouldDimBehind, com.tarks.fastengine.R.attr.suggestionIconColor,
         com.tarks.fastengine.R.attr.suggestionRecentSearchIconColor,
         com.tarks.fastengine.R.attr.suggestionSearchSuggestionIconColor,
         com.tarks.fastengine.R.attr.suggestionSelectedTextColor, com.tarks.fastengine.R.attr.suggestionTextColor,
         com.tarks.fastengine.R.attr.voiceInputButtonDrawable};
   /**
    * Platform attributes come first and app attributes follow; reordering entries would shift
    * every index a TypedArray lookup relies on.
    */
   public static final int[] AppBarLayout = {android.R.attr.background, android.R.attr.touchscreenBlocksFocus,
         android.R.attr.keyboardNavigationCluster, com.tarks.fastengine.R.attr.elevation,
         com.tarks.fastengine.R.attr.expanded, com.tarks.fastengine.R.attr.liftOnScroll,
         com.tarks.fastengine.R.attr.liftOnScrollTargetViewId, com.tarks.fastengine.R.attr.statusBarForeground};
   public static final int[] AppBarLayout_Layout = {com.tarks.fastengine.R.attr.layout_scrollEffect,
         com.tarks.fastengine.R.attr.layout_scrollFlags, com.tarks.fastengine.R.attr.layout_scrollInterpolator};
   /**
    * The elevation entry here is the app attribute, not android.R.attr.elevation, so the two are
    * read from different namespaces.
    */
   public static final int[] BottomAppBar = {com.tarks.fastengine.R.attr.backgroundTint, com.tarks.fastengine.R.attr.elevation,
         com.tarks.fastengine.R.attr.fabAlignmentMode, com.tarks.fastengine.R.attr.fabAnimationMode,
         com.tarks.fastengine.R.attr.fabCradleMargin, com.tarks.fastengine.R.attr.fabCradleRoundedCornerRadius,
         com.tarks.fastengine.R.attr.fabCradleVerticalOffset, com.tarks.fastengine.R.attr.hideOnScroll,
         com.tarks.fastengine.R.attr.navigationIconTint, com.tarks.fastengine.R.attr.paddingBottomSystemWindowInsets,
         com.tarks.fastengine.R.attr.paddingLeftSystemWindowInsets,
         com.tarks.fastengine.R.attr.paddingRightSystemWindowInsets};
   /**
    * This array holds both android.R.attr.elevation (index 2) and the app backgroundTint; a read
    * with the wrong index returns a neighbouring attribute's value.
    */
   public static final int[] BottomSheetBehavior_Layout = {android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.elevation,
         com.tarks.fastengine.R.attr.backgroundTint, com.tarks.fastengine.R.attr.behavior_draggable,
         com.tarks.fastengine.R.attr.behavior_expandedOffset, com.tarks.fastengine.R.attr.behavior_fitToContents,
         com.tarks.fastengine.R.attr.behavior_halfExpandedRatio, com.tarks.fastengine.R.attr.behavior_hideable,
         com.tarks.fastengine.R.attr.behavior_peekHeight, com.tarks.fastengine.R.attr.behavior_saveFlags,
         com.tarks.fastengine.R.attr.behavior_skipCollapsed, com.tarks.fastengine.R.attr.gestureInsetBottomIgnored,
         com.tarks.fastengine.R.attr.marginLeftSystemWindowInsets,
         com.tarks.fastengine.R.attr.marginRightSystemWindowInsets,
         com.tarks.fastengine.R.attr.marginTopSystemWindowInsets,
         com.tarks.fastengine.R.attr.paddingBottomSystemWindowInsets,
         com.tarks.fastengine.R.attr.paddingLeftSystemWindowInsets,
         com.tarks.fastengine.R.attr.paddingRightSystemWindowInsets,
         com.tarks.fastengine.R.attr.paddingTopSystemWindowInsets, com.tarks.fastengine.R.attr.shapeAppearance,
         com.tarks.fastengine.R.attr.shapeAppearanceOverlay};
   public static final int[] CardView = {android.R.attr.minWidth, android.R.attr.minHeight,
         com.tarks.fastengine.R.attr.cardBackgroundColor, com.tarks.fastengine.R.attr.cardCornerRadius,
         com.tarks.fastengine.R.attr.cardElevation, com.tarks.fastengine.R.attr.cardMaxElevation,
         com.tarks.fastengine.R.attr.cardPreventCornerOverlap, com.tarks.fastengine.R.attr.cardUseCompatPadding,
         com.tarks.fastengine.R.attr.contentPadding, com.tarks.fastengine.R.attr.contentPaddingBottom,
         com.tarks.fastengine.R.attr.contentPaddingLeft, com.tarks.fastengine.R.attr.contentPaddingRight,
         com.tarks.fastengine.R.attr.contentPaddingTop};
   /**
    * Index 0 is android.R.attr.textAppearance and index 6 is android.R.attr.checkable; the app
    * attributes start at index 7 with checkedIcon.
    */
   public static final int[] Chip = {android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor,
         android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text, android.R.attr.checkable,
         com.tarks.fastengine.R.attr.checkedIcon, com.tarks.fastengine.R.attr.checkedIconEnabled,
         com.tarks.fastengine.R.attr.checkedIconTint, com.tarks.fastengine.R.attr.checkedIconVisible,
         com.tarks.fastengine.R.attr.chipBackgroundColor, com.tarks.fastengine.R.attr.chipCornerRadius,
         com.tarks.fastengine.R.attr.chipEndPadding, com.tarks.fastengine.R.attr.chipIcon,
         com.tarks.fastengine.R.attr.chipIconEnabled, com.tarks.fastengine.R.attr.chipIconSize,
         com.tarks.fastengine.R.attr.chipIconTint, com.tarks.fastengine.R.attr.chipIconVisible,
         com.tarks.fastengine.R.attr.chipMinHeight, com.tarks.fastengine.R.attr.chipMinTouchTargetSize,
         com.tarks.fastengine.R.attr.chipStartPadding, com.tarks.fastengine.R.attr.chipStrokeColor,
         com.tarks.fastengine.R.attr.chipStrokeWidth, com.tarks.fastengine.R.attr.chipSurfaceColor,
         com.tarks.fastengine.R.attr.closeIcon, com.tarks.fastengine.R.attr.closeIconEnabled,
         com.tarks.fastengine.R.attr.closeIconEndPadding, com.tarks.fastengine.R.attr.closeIconSize,
         com.tarks.fastengine.R.attr.closeIconStartPadding, com.tarks.fastengine.R.attr.closeIconTint,
         com.tarks.fastengine.R.attr.closeIconVisible, com.tarks.fastengine.R.attr.ensureMinTouchTargetSize,
         com.tarks.fastengine.R.attr.hideMotionSpec, com.tarks.fastengine.R.attr.iconEndPadding,
         com.tarks.fastengine.R.attr.iconStartPadding, com.tarks.fastengine.R.attr.rippleColor,
         com.tarks.fastengine.R.attr.shapeAppearance, com.tarks.fastengine.R.attr.shapeAppearanceOverlay,
         com.tarks.fastengine.R.attr.showMotionSpec, com.tarks.fastengine.R.attr.textEndPadding,
         com.tarks.fastengine.R.attr.textStartPadding};
   public static final int[] ChipGroup = {com.tarks.fastengine.R.attr.checkedChip, com.tarks.fastengine.R.attr.chipSpacing,
         com.tarks.fastengine.R.attr.chipSpacingHorizontal, com.tarks.fastengine.R.attr.chipSpacingVertical,
         com.tarks.fastengine.R.attr.selectionRequired, com.tarks.fastengine.R.attr.singleLine,
         com.tarks.fastengine.R.attr.singleSelection};
   public static final int[] ClockFaceView = {com.tarks.fastengine.R.attr.clockFaceBackgroundColor,
         com.tarks.fastengine.R.attr.clockNumberTextColor};
   public static final int[] ClockHandView = {com.tarks.fastengine.R.attr.clockHandColor,
         com.tarks.fastengine.R.attr.materialCircleRadius, com.tarks.fastengine.R.attr.selectorSize};
   public static final int[] ExtendedFloatingActionButton_Behavior_Layout = {com.tarks.fastengine.R.attr.behavior_autoHide,
         com.tarks.fastengine.R.attr.behavior_autoShrink};
   public static final int[] FloatingActionButton = {android.R.attr.enabled, com.tarks.fastengine.R.attr.backgroundTint,
         com.tarks.fastengine.R.attr.backgroundTintMode, com.tarks.fastengine.R.attr.borderWidth,
         com.tarks.fastengine.R.attr.elevation, com.tarks.fastengine.R.attr.ensureMinTouchTargetSize,
         com.tarks.fastengine.R.attr.fabCustomSize, com.tarks.fastengine.R.attr.fabSize,
         com.tarks.fastengine.R.attr.hideMotionSpec, com.tarks.fastengine.R.attr.hoveredFocusedTranslationZ,
         com.tarks.fastengine.R.attr.maxImageSize, com.tarks.fastengine.R.attr.pressedTranslationZ,
         com.tarks.fastengine.R.attr.rippleColor, com.tarks.fastengine.R.attr.shapeAppearance,
         com.tarks.fastengine.R.attr.shapeAppearanceOverlay, com.tarks.fastengine.R.attr.showMotionSpec,
         com.tarks.fastengine.R.attr.useCompatPadding};
   public static final int[] FloatingActionButton_Behavior_Layout = {com.tarks.fastengine.R.attr.behavior_autoHide};
   public static final int[] FlowLayout = {com.tarks.fastengine.R.attr.itemSpacing, com.tarks.fastengine.R.attr.lineSpacing};
   public static final int[] ForegroundLinearLayout = {android.R.attr.foreground, android.R.attr.foregroundGravity,
         com.tarks.fastengine.R.attr.foregroundInsidePadding};
   /**
    * The same inset attributes appear inside BottomSheetBehavior_Layout, but at different indices,
    * so an index from one array cannot be reused with the other.
    */
   public static final int[] Insets = {com.tarks.fastengine.R.attr.marginLeftSystemWindowInsets,
         com.tarks.fastengine.R.attr.marginRightSystemWindowInsets,
         com.tarks.fastengine.R.attr.marginTopSystemWindowInsets,
         com.tarks.fastengine.R.attr.paddingBottomSystemWindowInsets,
         com.tarks.fastengine.R.attr.paddingLeftSystemWindowInsets,
         com.tarks.fastengine.R.attr.paddingRightSystemWindowInsets,
         com.tarks.fastengine.R.attr.paddingTopSystemWindowInsets};
   public static final int[] MaterialAutoCompleteTextView = {android.R.attr.inputType, com.tarks.fastengine.R.attr.simpleItemLayout,
         com.tarks.fastengine.R.attr.simpleItems};
   public static final int[] MaterialButton = {android.R.attr.background, android.R.attr.insetLeft, android.R.attr.insetRight,
         android.R.attr.insetTop, android.R.attr.insetBottom, android.R.attr.checkable,
         com.tarks.fastengine.R.attr.backgroundTint, com.tarks.fastengine.R.attr.backgroundTintMode,
         com.tarks.fastengine.R.attr.cornerRadius, com.tarks.fastengine.R.attr.elevation,
         com.tarks.fastengine.R.attr.icon, com.tarks.fastengine.R.attr.iconGravity,
         com.tarks.fastengine.R.attr.iconPadding, com.tarks.fastengine.R.attr.iconSize,
         com.tarks.fastengine.R.attr.iconTint, com.tarks.fastengine.R.attr.iconTintMode,
         com.tarks.fastengine.R.attr.rippleColor, com.tarks.fastengine.R.attr.shapeAppearance,
         com.tarks.fastengine.R.attr.shapeAppearanceOverlay, com.tarks.fastengine.R.attr.strokeColor,
         com.tarks.fastengine.R.attr.strokeWidth};
   public static final int[] MaterialButtonToggleGroup = {com.tarks.fastengine.R.attr.checkedButton,
         com.tarks.fastengine.R.attr.selectionRequired, com.tarks.fastengine.R.attr.singleSelection};
   public static final int[] MaterialCalendar = {android.R.attr.windowFullscreen, com.tarks.fastengine.R.attr.dayInvalidStyle,
         com.tarks.fastengine.R.attr.daySelectedStyle, com.tarks.fastengine.R.attr.dayStyle,
         com.tarks.fastengine.R.attr.dayTodayStyle, com.tarks.fastengine.R.attr.nestedScrollable,
         com.tarks.fastengine.R.attr.rangeFillColor, com.tarks.fastengine.R.attr.yearSelectedStyle,
         com.tarks.fastengine.R.attr.yearStyle, com.tarks.fastengine.R.attr.yearTodayStyle};
   public static final int[] MaterialCalendarItem = {android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop,
         android.R.attr.insetBottom, com.tarks.fastengine.R.attr.itemFillColor,
         com.tarks.fastengine.R.attr.itemShapeAppearance, com.tarks.fastengine.R.attr.itemShapeAppearanceOverlay,
         com.tarks.fastengine.R.attr.itemStrokeColor, com.tarks.fastengine.R.attr.itemStrokeWidth,
         com.tarks.fastengine.R.attr.itemTextColor};
   public static final int[] MaterialCardView = {android.R.attr.checkable, com.tarks.fastengine.R.attr.cardForegroundColor,
         com.tarks.fastengine.R.attr.checkedIcon, com.tarks.fastengine.R.attr.checkedIconGravity,
         com.tarks.fastengine.R.attr.checkedIconMargin, com.tarks.fastengine.R.attr.checkedIconSize,
         com.tarks.fastengine.R.attr.checkedIconTint, com.tarks.fastengine.R.attr.rippleColor,
         com.tarks.fastengine.R.attr.shapeAppearance, com.tarks.fastengine.R.attr.shapeAppearanceOverlay,
         com.tarks.fastengine.R.attr.state_dragged, com.tarks.fastengine.R.attr.strokeColor,
         com.tarks.fastengine.R.attr.strokeWidth};
   public static final int[] MaterialCheckBox = {com.tarks.fastengine.R.attr.buttonTint,
         com.tarks.fastengine.R.attr.centerIfNoTextEnabled, com.tarks.fastengine.R.attr.useMaterialThemeColors};
   public static final int[] MaterialRadioButton = {com.tarks.fastengine.R.attr.buttonTint,
         com.tarks.fastengine.R.attr.useMaterialThemeColors};
   public static final int[] MaterialShape = {com.tarks.fastengine.R.attr.shapeAppearance,
         com.tarks.fastengine.R.attr.shapeAppearanceOverlay};
   public static final int[] MaterialTextAppearance = {android.R.attr.letterSpacing, android.R.attr.lineHeight,
         com.tarks.fastengine.R.attr.lineHeight};
   public static final int[] MaterialTextView = {android.R.attr.textAppearance, android.R.attr.lineHeight,
         com.tarks.fastengine.R.attr.lineHeight};
   public static final int[] MaterialToolbar = {com.tarks.fastengine.R.attr.logoAdjustViewBounds,
         com.tarks.fastengine.R.attr.logoScaleType, com.tarks.fastengine.R.attr.navigationIconTint,
         com.tarks.fastengine.R.attr.subtitleCentered, com.tarks.fastengine.R.attr.titleCentered};
   public static final int[] NavigationView = {android.R.attr.layout_gravity, android.R.attr.background,
         android.R.attr.fitsSystemWindows, android.R.attr.maxWidth,
         com.tarks.fastengine.R.attr.bottomInsetScrimEnabled, com.tarks.fastengine.R.attr.dividerInsetEnd,
         com.tarks.fastengine.R.attr.dividerInsetStart, com.tarks.fastengine.R.attr.drawerLayoutCornerSize,
         com.tarks.fastengine.R.attr.elevation, com.tarks.fastengine.R.attr.headerLayout,
         com.tarks.fastengine.R.attr.itemBackground, com.tarks.fastengine.R.attr.itemHorizontalPadding,
         com.tarks.fastengine.R.attr.itemIconPadding, com.tarks.fastengine.R.attr.itemIconSize,
         com.tarks.fastengine.R.attr.itemIconTint, com.tarks.fastengine.R.attr.itemMaxLines,
         com.tarks.fastengine.R.attr.itemRippleColor, com.tarks.fastengine.R.attr.itemShapeAppearance,
         com.tarks.fastengine.R.attr.itemShapeAppearanceOverlay, com.tarks.fastengine.R.attr.itemShapeFillColor,
         com.tarks.fastengine.R.attr.itemShapeInsetBottom, com.tarks.fastengine.R.attr.itemShapeInsetEnd,
         com.tarks.fastengine.R.attr.itemShapeInsetStart, com.tarks.fastengine.R.attr.itemShapeInsetTop,
         com.tarks.fastengine.R.attr.itemTextAppearance, com.tarks.fastengine.R.attr.itemTextColor,
         com.tarks.fastengine.R.attr.itemVerticalPadding, com.tarks.fastengine.R.attr.menu,
         com.tarks.fastengine.R.attr.shapeAppearance, com.tarks.fastengine.R.attr.shapeAppearanceOverlay,
         com.tarks.fastengine.R.attr.subheaderColor, com.tarks.fastengine.R.attr.subheaderInsetEnd,
         com.tarks.fastengine.R.attr.subheaderInsetStart, com.tarks.fastengine.R.attr.subheaderTextAppearance,
         com.tarks.fastengine.R.attr.topInsetScrimEnabled};
   public static final int[] RadialViewGroup = {com.tarks.fastengine.R.attr.materialCircleRadius};
   public static final int[] ScrimInsetsFrameLayout = {com.tarks.fastengine.R.attr.insetForeground};
   public static final int[] ScrollingViewBehavior_Layout = {com.tarks.fastengine.R.attr.behavior_overlapTop};
   public static final int[] ShapeAppearance = {com.tarks.fastengine.R.attr.cornerFamily,
         com.tarks.fastengine.R.attr.cornerFamilyBottomLeft, com.tarks.fastengine.R.attr.cornerFamilyBottomRight,
         com.tarks.fastengine.R.attr.cornerFamilyTopLeft, com.tarks.fastengine.R.attr.cornerFamilyTopRight,
         com.tarks.fastengine.R.attr.cornerSize, com.tarks.fastengine.R.attr.cornerSizeBottomLeft,
         com.tarks.fastengine.R.attr.cornerSizeBottomRight, com.tarks.fastengine.R.attr.cornerSizeTopLeft,
         com.tarks.fastengine.R.attr.cornerSizeTopRight};
   public static final int[] SnackbarLayout = {android.R.attr.maxWidth, com.tarks.fastengine.R.attr.actionTextColorAlpha,
         com.tarks.fastengine.R.attr.animationMode, com.tarks.fastengine.R.attr.backgroundOverlayColorAlpha,
         com.tarks.fastengine.R.attr.backgroundTint, com.tarks.fastengine.R.attr.backgroundTintMode,
         com.tarks.fastengine.R.attr.elevation, com.tarks.fastengine.R.attr.maxActionInlineWidth};
   /**
    * Holds fontFamily twice, once from android.R.attr (index 10) and once from the app namespace
    * (index 12).
    */
   public static final int[] TextAppearance = {android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
         android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink,
         android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius,
         android.R.attr.fontFamily, android.R.attr.textFontWeight, com.tarks.fastengine.R.attr.fontFamily,
         com.tarks.fastengine.R.attr.fontVariationSettings, com.tarks.fastengine.R.attr.textAllCaps,
         com.tarks.fastengine.R.attr.textLocale};
   public static final int[] TextInputEditText = {com.tarks.fastengine.R.attr.textInputLayoutFocusedRectEnabled};
   /**
    * The first seven entries are platform attributes (enabled through minEms), so the app-specific
    * box and counter attributes start at index 7.
    */
   public static final int[] TextInputLayout = {android.R.attr.enabled, android.R.attr.textColorHint, android.R.attr.maxWidth,
         android.R.attr.minWidth, android.R.attr.hint, android.R.attr.maxEms, android.R.attr.minEms,
         com.tarks.fastengine.R.attr.boxBackgroundColor, com.tarks.fastengine.R.attr.boxBackgroundMode,
         com.tarks.fastengine.R.attr.boxCollapsedPaddingTop, com.tarks.fastengine.R.attr.boxCornerRadiusBottomEnd,
         com.tarks.fastengine.R.attr.boxCornerRadiusBottomStart, com.tarks.fastengine.R.attr.boxCornerRadiusTopEnd,
         com.tarks.fastengine.R.attr.boxCornerRadiusTopStart, com.tarks.fastengine.R.attr.boxStrokeColor,
         com.tarks.fastengine.R.attr.boxStrokeErrorColor, com.tarks.fastengine.R.attr.boxStrokeWidth,
         com.tarks.fastengine.R.attr.boxStrokeWidthFocused, com.tarks.fastengine.R.attr.counterEnabled,
         com.tarks.fastengine.R.attr.counterMaxLength, com.tarks.fastengine.R.attr.counterOverflowTextAppearance,
         com.tarks.fastengine.R.attr.counterOverflowTextColor, com.tarks.fastengine.R.attr.counterTextAppearance,
         com.tarks.fastengine.R.attr.counterTextColor, com.tarks.fastengine.R.attr.endIconCheckable,
         com.tarks.fastengine.R.attr.endIconContentDescription, com.tarks.fastengine.R.attr.endIconDrawable,
         com.tarks.fastengine.R.attr.endIconMode, com.tarks.fastengine.R.attr.endIconTint,
         com.tarks.fastengine.R.attr.endIconTintMode, com.tarks.fastengine.R.attr.errorContentDescription,
         com.tarks.fastengine.R.attr.errorEnabled, com.tarks.fastengine.R.attr.errorIconDrawable,
         com.tarks.fastengine.R.attr.errorIconTint, com.tarks.fastengine.R.attr.errorIconTintMode,
         com.tarks.fastengine.R.attr.errorTextAppearance, com.tarks.fastengine.R.attr.errorTextColor,
         com.tarks.fastengine.R.attr.expandedHintEnabled, com.tarks.fastengine.R.attr.helperText,
         com.tarks.fastengine.R.attr.helperTextEnabled, com.tarks.fastengine.R.attr.helperTextTextAppearance,
         com.tarks.fastengine.R.attr.helperTextTextColor, com.tarks.fastengine.R.attr.hintAnimationEnabled,
         com.tarks.fastengine.R.attr.hintEnabled, com.tarks.fastengine.R.attr.hintTextAppearance,
         com.tarks.fastengine.R.attr.hintTextColor, com.tarks.fastengine.R.attr.passwordToggleContentDescription,
         com.tarks.fastengine.R.attr.passwordToggleDrawable, com.tarks.fastengine.R.attr.passwordToggleEnabled,
         com.tarks.fastengine.R.attr.passwordToggleTint, com.tarks.fastengine.R.attr.passwordToggleTintMode,
         com.tarks.fastengine.R.attr.placeholderText, com.tarks.fastengine.R.attr.placeholderTextAppearance,
         com.tarks.fastengine.R.attr.placeholderTextColor, com.tarks.fastengine.R.attr.prefixText,
         com.tarks.fastengine.R.attr.prefixTextAppearance, com.tarks.fastengine.R.attr.prefixTextColor,
         com.tarks.fastengine.R.attr.shapeAppearance, com.tarks.fastengine.R.attr.shapeAppearanceOverlay,
         com.tarks.fastengine.R.attr.startIconCheckable, com.tarks.fastengine.R.attr.startIconContentDescription,
         com.tarks.fastengine.R.attr.startIconDrawable, com.tarks.fastengine.R.attr.startIconTint,
         com.tarks.fastengine.R.attr.startIconTintMode, com.tarks.fastengine.R.attr.suffixText,
         com.tarks.fastengine.R.attr.suffixTextAppearance, com.tarks.fastengine.R.attr.suffixTextColor};
   public static final int[] ThemeEnforcement = {android.R.attr.textAppearance, com.tarks.fastengine.R.attr.enforceMaterialTheme,
         com.tarks.fastengine.R.attr.enforceTextAppearance};
   /**
    * A Marker built from the number 2 and the label "NO_DECISION"; it is public and final, and
    * nothing in this class reads it.
    */
   public static final Marker NO_DECISION = new Marker(2, "NO_DECISION");
   /**
    * A second shared instance, a distinct object from instance, so comparing the two by reference
    * gives false.
    */
   public static final InputDialogHelper INSTANCE = new InputDialogHelper();

   /**
    * Wraps every string from suggestions in a SuggestionItem whose Suggestion carries rawText as
    * its type and the string as its text, keeping the list order. For example, rawText "recent"
    * with ["a", "b"] yields two items, typed "recent", with texts "a" then "b". An empty list
    * yields an empty ArrayList.
    */
   public static ArrayList buildSuggestions(String rawText, List suggestions) {
      // TextUtils.isEmpty is true for both null and "", so either rejects the call before
      // suggestions is looked at.
      if (TextUtils.isEmpty(rawText)) {
         throw new IllegalArgumentException("You must specify a valid raw text.");
      }
      Preconditions.nonNull(suggestions);
      ArrayList returnList = new ArrayList<>();
      // The raw List is cast to List<String>, so a non-String element fails with
      // ClassCastException partway through, after earlier items have been added to the local list.
      for (String suggest : (List<String>) suggestions) {
         Suggestion data = new Suggestion();
         data.setType(rawText);
         data.setText(suggest);
         // A new Suggestion is made each pass, so items never share the same data object.
         returnList.add(new SuggestionItem(data));
      }
      return returnList;
   }

   /**
    * Returns the dialog's TextInputLayout, reading the cached entry first and falling back to a
    * view search. The first successful search stores the layout, so later calls on the same dialog
    * skip the lookup. It throws IllegalStateException when the dialog has no custom view, or when
    * its custom view lacks a TextInputLayout with id md_input_layout.
    */
   public static final TextInputLayout getInputLayout(MaterialDialog dialog) {
      Object stored = dialog.getConfig().get("[custom_view_input_layout]");
      // Any non-TextInputLayout value under the key, including null, is treated as a cache miss
      // rather than causing a cast failure.
      boolean isLayout = stored instanceof TextInputLayout;
      TextInputLayout layout = (TextInputLayout) (!isLayout ? null : stored);
      if (layout == null) {
         // The custom view exists only after DialogCustomViewExtKt.customView has run, which is
         // why setupInputDialog inflates it before the first lookup.
         View customView = dialog.getView().getContentLayout().getCustomView();
         if (customView == null) {
            throw new IllegalStateException("You have not setup this dialog as a customView dialog.");
         }
         // A view with the right id but a different type is also treated as not found, producing
         // the "input dialog" error below.
         View found = customView.findViewById(com.tarks.fastengine.R.id.md_input_layout);
         layout = (TextInputLayout) (found instanceof TextInputLayout ? found : null);
         if (layout == null) {
            throw new IllegalStateException("You have not setup this dialog as an input dialog.");
         }
         // Caching here makes the config map the single source for later getInputLayout and
         // getInputEditText calls on this dialog.
         dialog.getConfig().put("[custom_view_input_layout]", layout);
      }
      return layout;
   }

   // bits in mask select the default values of the optional arguments
   public static void setupInputDialog(MaterialDialog dialog, String hintText, Integer hintRes, CharSequence prefillText,
         Function2 callback, int mask) {
      // The flags work as follows: bit 1 drops hintText, 2 drops hintRes, 4 drops prefillText,
      // 0x10 sets inputType to 1 (otherwise 0), 0x40 sets waitForPositiveButton, and 0x100 drops
      // the callback. For example, mask 0x45 clears hintText and prefillText, sets
      // waitForPositiveButton, keeps hintRes and the callback, and leaves inputType 0. Bits 8,
      // 0x20 and 0x80 are not read.
      String hint = null;
      if ((mask & 1) != 0) {
         hintText = null;
      }
      if ((mask & 2) != 0) {
         hintRes = null;
      }
      if ((mask & 4) != 0) {
         prefillText = null;
      }
      // Fixed at false, so the initial positive-button state below depends only on whether prefill
      // text is non-empty.
      boolean allowEmpty = false;
      int inputType = (mask & 0x10) != 0 ? 1 : 0;
      boolean waitForPositiveButton;
      if ((mask & 0x40) != 0) {
         waitForPositiveButton = true;
      } else {
         waitForPositiveButton = false;
      }
      Function2 onInput;
      if ((mask & 0x100) != 0) {
         onInput = null;
      } else {
         onInput = callback;
      }
      // Must come before any getInputEditText call, since those calls search this inflated custom
      // view and throw IllegalStateException without it.
      DialogCustomViewExtKt.customView(dialog, com.tarks.fastengine.R.layout.md_dialog_stub_input, null, false, false, false, false);
      ViewPostLambda preShowHook = new ViewPostLambda(dialog);
      // Registers a ViewPostLambda bound to this dialog to run before the dialog is shown.
      DialogCallbackExtKt.onPreShow(dialog, preShowHook);
      DialogActionButtonLayout buttonsLayout = dialog.getView().getButtonsLayout();
      DialogActionButton[] visibleButtons;
      int hasVisibleButtons;
      // The XOR turns the length test into 1 when at least one button is visible and 0 when none
      // are. A null layout or null array also counts as 0.
      if (buttonsLayout != null && (visibleButtons = buttonsLayout.getVisibleButtons()) != null) {
         hasVisibleButtons = (visibleButtons.length == 0 ? 1 : 0) ^ 1;
      } else {
         hasVisibleButtons = 0;
      }
      if (hasVisibleButtons == 0) {
         // With no visible buttons, an OK positive button with no click handler is added, so the
         // dialog has a button whose enabled state the code below can set.
         dialog.positiveButton(android.R.string.ok, null, null);
      }
      if (onInput != null && waitForPositiveButton) {
         // Only when a callback exists and waiting is requested does the positive click get a
         // TextChangeLambda holding the dialog and callback. With waitForPositiveButton false, the
         // callback reaches only the text watcher at the end.
         dialog.positiveButton(null, null, new TextChangeLambda(dialog, onInput));
      }
      Context context = dialog.getWindowContext();
      EditText editText = getInputEditText(dialog);
      // Normalising null to "" lets the length checks below run without a null guard.
      if (prefillText == null) {
         prefillText = "";
      }
      if ((prefillText.length() > 0 ? 1 : 0) != 0) {
         // Text is set only when non-empty. The selection step is deferred to onShow through
         // SetSelectionLambda, which receives the field and the prefill.
         editText.setText(prefillText);
         SetSelectionLambda selection = new SetSelectionLambda(editText, prefillText);
         DialogCallbackExtKt.onShow(dialog, selection);
      }
      // True when prefill is non-empty, otherwise allowEmpty (false). A prefill of "abc" starts
      // the positive button enabled; a null or "" prefill starts it disabled.
      boolean enablePositive = (prefillText.length() > 0 ? 1 : 0) != 0 ? true : allowEmpty;
      DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).setEnabled(enablePositive);
      Resources resources = context.getResources();
      TextView inputView = getInputEditText(dialog);
      // hintText wins over hintRes. When both are null, hint stays null and setHint(null) clears
      // any hint from the layout.
      if (hintText != null) {
         hint = hintText;
      } else if (hintRes != null) {
         // Resolves the resource through the window context's Resources; an unknown id makes
         // getString throw Resources.NotFoundException.
         hint = resources.getString(hintRes.intValue());
      }
      inputView.setHint(hint);
      inputView.setInputType(inputType);
      // Passes the content and hint color attributes to MDUtil.maybeSetTextColor for the input
      // view.
      MDUtil.INSTANCE.maybeSetTextColor(inputView, context, com.tarks.fastengine.R.attr.md_color_content,
            com.tarks.fastengine.R.attr.md_color_hint);
      Typeface bodyFont = dialog.getBodyFont();
      // The view's existing typeface is kept when the dialog has no body font.
      if (bodyFont != null) {
         inputView.setTypeface(bodyFont);
      }
      TextView watchedView = getInputEditText(dialog);
      // The watcher gets the same waitForPositiveButton flag and onInput callback as the
      // positive-button path, so both see one configuration. MDUtil.textChanged attaches it to the
      // field.
      EnableOnTextLambda textChanged = new EnableOnTextLambda(dialog, false, null, waitForPositiveButton, onInput);
      MDUtil.INSTANCE.textChanged((EditText) watchedView, textChanged);
   }

   /**
    * Builds an unstarted coroutine from block with receiver, wraps it with the interceptor from
    * completion's context, and resumes it once with Unit through resumeCancellableWith. Any
    * Throwable thrown while doing so is first delivered to completion as a failed Result and then
    * rethrown, so the caller and completion both see it.
    */
   public static void startCoroutine(Function2 block, Object receiver, Continuation completion) {
      try {
         Continuation continuation = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver,
               completion));
         DispatchedContinuationKt.resumeCancellableWith(continuation, Unit.INSTANCE, null);
         return;
      } catch (Throwable e) {
         completion.resumeWith(ResultKt.createFailure(e));
         throw e;
      }
   }

   @Override
   public Object get() {
      // Meets the supplier contract by returning the result of the hb.u.zza().b() call chain
      // unchanged; each get() call runs the chain again.
      return hb.u.zza().b();
   }

   /**
    * Throws IllegalArgumentException with no message when expression is false, and does nothing
    * when it is true.
    */
   public static void checkArgument(boolean expression) {
      if (!expression) {
         throw new IllegalArgumentException();
      }
   }

   /**
    * Never returns null. A dialog without the input custom view or input layout fails inside
    * getInputLayout, and a layout holding no EditText fails here with the same "input dialog"
    * message.
    */
   public static final EditText getInputEditText(MaterialDialog dialog) {
      EditText inputEditText = getInputLayout(dialog).getEditText();
      if (inputEditText == null) {
         throw new IllegalStateException("You have not setup this dialog as an input dialog.");
      }
      return inputEditText;
   }

   public static void logMessage(String msg) {
      // The message goes to u60.b only when the Boolean from ar.a.d() is true; otherwise the call
      // does nothing.
      if ((Boolean) ar.a.d()) {
         u60.b(msg);
      }
   }

   /**
    * Reads the reference once and calls method.d on that captured target, so clearing the
    * reference afterwards does not affect this call. A null target does nothing. RemoteException
    * is logged with a fixed message and NullPointerException is swallowed silently. Any other
    * runtime exception propagates to the caller.
    */
   public static void invokeRemote(AtomicReference remote, oe1 method) {
      Object target = remote.get();
      if (target == null) {
         return;
      }
      try {
         if (false) {
            throw (RemoteException) null;
         }
         method.d(target);
         return;
      } catch (RemoteException e) {
         u60.f(e, "#007 Could not call remote method.");
         return;
      } catch (NullPointerException e) {
         return;
      }
   }

   @Override
   public void onViewEvent(View view) {
   }

   @Override
   public Object create(ComponentSource source) {
      return AnalyticsConnectorRegistrar._lambda$getComponents$0(source);
   }

   @Override
   public void onComplete() {
   }

   @Override
   public Object construct() {
      return new LinkedHashSet<>();
   }
}
